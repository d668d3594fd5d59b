/*
 * Reads total RAM from /proc/meminfo and returns it in bytes, or 0 when the file cannot be read.
 */
package com.elnovia.ticket.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class SystemMemory {
	private static DecimalFormat integerFormat = new DecimalFormat("#0");
	private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

	/**
	 * <p>Description: 获取系统总内存大小<br>
	 * <b>Required Permissions:</b> null</p>
	 * @param context 上下文
	 * @return 总内存大小<br>
	 *         如果获取不到，返回0
	 */
	public static long getTotalMemory(Context context) {
		long total = 0;

		String file = "/proc/meminfo";// 系统内存信息文件  
        String memInfo;  
        try {  
            FileReader fr = new FileReader(file);  
            BufferedReader br = new BufferedReader(fr, 2048);  
            memInfo = br.readLine();  
            // Takes the first line from the "MemTotal:" label on, removes every non-digit and
            // converts the kB figure to bytes; "MemTotal: 2048 kB" gives 2048 * 1024 = 2,097,152.
            memInfo = memInfo.substring(memInfo.indexOf("MemTotal:"));  
            br.close();  
            // 将非数字的字符替换为空  
            total = Integer.parseInt(memInfo.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {  
            e.printStackTrace();  
        }  

		return total;
	}
}
