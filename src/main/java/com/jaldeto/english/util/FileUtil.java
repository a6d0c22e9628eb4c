/*
 * Provides file helpers. checkFile reports whether a path names an existing regular file. copyFile
 * makes sure the target directory exists, then writes the bundled raw idiom resource to the
 * destination path.
 */
package com.jaldeto.english.util;

import android.content.Context;
import android.util.Log;

import com.jaldeto.english.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	public static boolean checkFile(String path){
		File file = new File(path);
		if( file.exists() && file.isFile()){
			return true;
		}
		return false;
	}
	
	public static void copyFile(Context ctx, String desPath, String dir) throws Exception{
		InputStream is = null;
		FileOutputStream os = null;
		File destDir = new File(dir);
		// mkdir creates only the last directory level, so a missing parent makes this branch
		// throw.
		if( !(destDir.exists()) && !(destDir.mkdir()) ) {
			String errMsg = ("Can't make the dir:" + destDir.getAbsolutePath());
			Log.e("DaoAdapter", errMsg);
			throw new Exception(errMsg);
		}
		try{
			 is = ctx.getResources().openRawResource(R.raw.idiom_english);
			 os = new FileOutputStream(desPath);
			 // Copies in 8 KB chunks until read returns -1 at end of stream.
			 byte[] buffer = new byte[8192];
			 int count = 0;
			 //复制原始资源文件
			 while ((count = is.read(buffer)) > 0) {  
				 os.write(buffer, 0, count);  
			 }  
		}catch(Exception e){
			Log.e("DaoAdapter", e.getMessage());
			// Rethrows after logging so the caller learns the copy failed, while finally still
			// closes both streams.
			throw e;
		}finally{
			try {
				if(os != null){
					os.close(); 
				}
				if(is != null){
					is.close();
				}  
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
