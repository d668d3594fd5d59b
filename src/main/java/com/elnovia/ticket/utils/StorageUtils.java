package com.elnovia.ticket.utils;

import android.os.Environment;

import com.elnovia.ticket.api.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class StorageUtils {
	
	/**
	 * 创建唯一文件名称 
	 * */
	public static String buildUniqueFileName(String suffix,String prefix){
		Random random = new Random();
    	// The start number is random in 0..9999999. On a clash it counts up by one instead of
    	// drawing again.
    	int randNum = random.nextInt(10000000);
    	StringBuilder sbTemp = new StringBuilder();
    	// The prefix comes first and the suffix is appended as given, so (".jpg", "img") gives
    	// something like img_4821.jpg.
    	sbTemp.append(prefix).append("_").append(randNum).append(suffix);
    	// A name counts as free only if it exists in none of the file, cache and temp directories.
    	while(new File(AppConfig.FILE_DIR+"/"+sbTemp).exists() 
    		|| new File(AppConfig.CACHE_DIR+"/"+sbTemp).exists() 
    		|| new File(AppConfig.TEMP_DIR+"/"+sbTemp).exists()){
    		sbTemp = new StringBuilder();
        	sbTemp.append(prefix).append("_").append(++randNum).append(suffix);
    	}
    	return sbTemp.toString();
	}
	
	/**
     * Returns true if external storage is mounted. Otherwise returns false.
     *
     * @return true if external storage is mounted, false otherwise.
     */
    public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

    public static boolean hasSdcard() {
		return isExternalStorageMounted();
	}
    
    /**
     * Make sure the directory path exist.<br/>
     * Make sure all the directory prefix of the path exist.
     * */
    public static boolean ensureDirectory(String path){
    	// The path must have at least five characters. Only its first five are compared with the
    	// data directory path.
    	if(Environment.getDataDirectory().getAbsolutePath().equals(path.substring(0,5))){
    		File tmp = new File(path);
    		if(!tmp.exists()){
    			if ( !tmp.mkdirs()) {
        			// directory could not be created
        			return false;
        		}
    		}
    	}else{
    		
    		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    		// When external storage can't be read, nothing is created and true is still returned.
    		if (new File(sdPath).canRead()) {
    			
    			// The root directory is created before the requested path.
    			File tmpDir1 = new File(AppConfig.ROOT_DIR);
        		if(!tmpDir1.exists() && !tmpDir1.mkdirs()){
        			// directory could not be created
        			return false;
        		}
        		// The .nomedia file keeps the media scanner out of the root. A failure to create
        		// it is ignored.
        		File tmpDir2 = new File(AppConfig.ROOT_DIR+"/.nomedia");
        		if (!tmpDir2.exists()) {
        			try {
            			tmpDir2.createNewFile();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
				}
    			
    			File tmpDir3 = new File(path);
    			if (!tmpDir3.exists() && !tmpDir3.mkdirs()) {
    				// directory could not be created
        			return false;
        		}
			}
    	}
    	return true;
    }
}
