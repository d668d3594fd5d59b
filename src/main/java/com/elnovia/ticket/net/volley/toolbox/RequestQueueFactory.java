/*
 * Builds and starts a RequestQueue that pairs a disk cache with an HTTP stack chosen from the
 * arguments and the platform version. When no stack is passed in, Gingerbread and later get a
 * HurlStack, optionally with an SSL socket factory whose trust store holds one X.509 certificate
 * read from a raw resource. Older versions get an HttpClientStack, either over an Apache client
 * using that same one-certificate store or over an AndroidHttpClient. loadCertificate feeds
 * loadKeyStore, which in turn feeds both createSslSocketFactory and createHttpClient. Checked
 * exceptions are printed rather than rethrown, except in loadKeyStore, which passes them to its
 * callers.
 */
package com.elnovia.ticket.net.volley.toolbox;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.net.volley.RequestQueue;

/**
 * 进行https识别的复杂网络请求队列
 */
public class RequestQueueFactory {
	/**
	 * Used directly as a file path in newRequestQueue, not resolved against the context's cache
	 * directory.
	 */
	private final static String cacheDir = AppConfig.cacheDirName;

	/**
	 * Create a custom RequestQueue.Helper method.
	 * 
	 * @param context
	 *            A Context to use for creating the cache directory
	 * @return A started {@link RequestQueue}.
	 */
	public static RequestQueue newRequestQueue(Context context,
			HttpStack httpStack, boolean useCertificate, int keystoreResId,
			boolean useKeyStore) {
		File cacheDirFile = new File(cacheDir);

		String userAgent = AppConfig.userAgent;
		// A stack supplied by the caller is used as is, and the certificate flags and
		// keystoreResId are then ignored.
		if (httpStack == null) {
			// Gingerbread and later use HttpURLConnection through HurlStack; earlier versions use
			// Apache HttpClient.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// useCertificate takes precedence over useKeyStore; with it, the trust store is
				// built from the certificate in keystoreResId.
				if (useCertificate) {
					httpStack = new HurlStack(null, createSslSocketFactory(
							context, keystoreResId, null), userAgent);
				} else if (useKeyStore) {
					// A non-null store here makes createSslSocketFactory skip loading
					// keystoreResId. If getInstance or load throws, trustStore stays null and the
					// resource is loaded after all.
					KeyStore trustStore = null;
					try {
						trustStore = KeyStore.getInstance(KeyStore
								.getDefaultType());
						// load(null, null) initialises an empty in-memory store with no entries.
						trustStore.load(null, null);
					} catch (KeyStoreException e) {
						// This catch does not reset trustStore, but only getInstance throws
						// KeyStoreException here, and when it throws trustStore was never
						// assigned.
						e.printStackTrace();
					} catch (CertificateException e) {
						e.printStackTrace();
						trustStore = null;
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						trustStore = null;
					} catch (IOException e) {
						e.printStackTrace();
						trustStore = null;
					}

					httpStack = new HurlStack(null, createSslSocketFactory(
							context, keystoreResId, trustStore), userAgent);

				} else {
					// No custom socket factory is passed, only the user agent.
					httpStack = new HurlStack(userAgent);
				}
			} else {
				if (useCertificate) {
					// On this branch useKeyStore has no effect; only useCertificate selects the
					// custom client.
					httpStack = new HttpClientStack(createHttpClient(context,
							keystoreResId));
				} else {
					// The user agent goes to AndroidHttpClient here, since HttpClientStack takes
					// only the client.
					httpStack = new HttpClientStack(
							AndroidHttpClient.newInstance(userAgent));
				}
			}
		}

		BasicNetwork network = new BasicNetwork(httpStack);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDirFile),
				network);

		// Started here, so callers receive a queue that is already running.
		queue.start();

		return queue;
	}

	// ////////////////////////////HttpsUrlConnection/////////////////////////////////////////////
	private static SSLSocketFactory createSslSocketFactory(Context context,
			int keystoreResId, KeyStore trustStore) {
		// Only a null store triggers loading keystoreResId; a store passed by the caller, even an
		// empty one, is used unchanged.
		if (null == trustStore) {
			try {
				// If loading fails, trustStore stays null, and TrustManagerFactory.init(null) then
				// falls back to the platform's default trust source.
				trustStore = loadKeyStore(context, keystoreResId);
			} catch (KeyStoreException e) {
				e.printStackTrace();
				trustStore = null;
			} catch (CertificateException e) {
				e.printStackTrace();
				trustStore = null;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				trustStore = null;
			} catch (IOException e) {
				e.printStackTrace();
				trustStore = null;
			}
		}
		String algorithm = TrustManagerFactory.getDefaultAlgorithm();

		TrustManagerFactory tmFactory = null;
		try {
			tmFactory = TrustManagerFactory.getInstance(algorithm);

			tmFactory.init(trustStore);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}

		// Now create an instance of an SSLContext with this tmFactory
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sslContext = null;
		}

		try {
			// No key managers and no SecureRandom are given, so no client certificate is offered
			// and the default randomness source is used.
			sslContext
					.init(null, tmFactory.getTrustManagers(), null);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		// Return an SSLSocketFactory to use
		return sslContext.getSocketFactory();
	}

	// ////////////////////////////HttpClient/////////////////////////////////////////////
	private static HttpClient createHttpClient(Context context,
			int keystoreResId) {
		KeyStore trustStore = null;
		org.apache.http.conn.ssl.SSLSocketFactory sf = null;
		try {
			trustStore = loadKeyStore(context, keystoreResId);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			trustStore = null;
		} catch (CertificateException e) {
			e.printStackTrace();
			trustStore = null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			trustStore = null;
		} catch (IOException e) {
			e.printStackTrace();
			trustStore = null;
		}

		try {
			// The one-certificate store becomes the trust store of the Apache factory.
			sf = new org.apache.http.conn.ssl.SSLSocketFactory(trustStore);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}

		// The same params object is shared by the connection manager and the client.
		BasicHttpParams params = new BasicHttpParams();

		// http uses plain sockets on port 80, and https uses the custom factory on port 443.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		// The thread-safe manager lets one client serve several request threads at once.
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
				params, registry);

		return new DefaultHttpClient(connectionManager, params);
	}

	private static KeyStore loadKeyStore(Context context, int keystoreResId)
			throws KeyStoreException, CertificateException,
			NoSuchAlgorithmException, IOException {
		char[] passphrase = null;
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, passphrase);

		// The single certificate goes under the alias "ca"; each call builds a fresh store, so
		// entries never accumulate.
		Certificate c = loadCertificate(context, keystoreResId);
		trustStore.setCertificateEntry("ca", c);
		return trustStore;
	}

	private static Certificate loadCertificate(Context context,
			int keystoreResId) {
		// openRawResource throws the unchecked Resources.NotFoundException for an unknown id, and
		// it is not caught here.
		InputStream keystoreInput = context.getResources().openRawResource(
				keystoreResId);
		Certificate ca = null;

		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ca = cf.generateCertificate(keystoreInput);
		} catch (CertificateException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed in every case, including when parsing throws.
				keystoreInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the resource holds no parsable certificate.
		return ca;
	}
}
