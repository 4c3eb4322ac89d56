/*
 * Reads and writes small text values in app-internal files and in bundled assets, passing them
 * through CryptoHelper with the first 16 characters of the package name as the key. Exceptions in
 * reading, writing or the crypto calls are caught, leaving an empty result or no write.
 */
package com.syrevan.asiandrama.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SecureStorage {
	/**
	 * The context is not kept; each method takes its own.
	 */
	public SecureStorage(Context context) {
	}

	/**
	 * Any exception from CryptoHelper becomes an empty string, so callers cannot tell a failed
	 * decrypt from an empty value.
	 */
	private String decrypt(String content, String packageName) {
		try {
			return CryptoHelper.decrypt(content, packageName);
		} catch (Exception e) {
			return "";
		}
	}

	private String encrypt(String content, String packageName) {
		try {
			return CryptoHelper.encrypt(content, packageName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Files live in the app's internal files directory under the given name.
	 */
	private File getFile(Context c, String file) {
		return new File(c.getFilesDir(), file);
	}

	/**
	 * Returns 0 if the package cannot be found.
	 */
	public int getVersionCode(Context context){
		int v = 0;
		try{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			v = pInfo.versionCode;
			Log.d("ContentValues", "getVersionCode: "+v);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}

	public String readFile(Context c, String filename) {
		String result = "";
		try {
			File f = getFile(c, filename);
			if (f.exists()) {
				FileInputStream fIn = new FileInputStream(f);
				InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Lines are trimmed and joined with no separator, so content stored as "AB"
					// and " CD" on two lines is decrypted as "ABCD".
					sb.append(line.trim());
				}

				bufferedReader.close();
				fIn.close();
				result = sb.toString();
				// The package name must have at least 16 characters; a shorter one throws, and the
				// exception is caught.
				result = decrypt(result, c.getPackageName().substring(0, 16));
			}
		} catch (Exception e) {

		}

		return result;
	}

	public void writeFile(Context c, String filename, String body) {
		try {
			File f = getFile(c, filename);
			// FileOutputStream truncates the file, so each write replaces its whole content.
			Writer out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
			out.write(encrypt(body, c.getPackageName().substring(0, 16)));
			out.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Reads a bundled asset the same way readFile reads a file: trimmed lines joined, then
	 * decrypted.
	 */
	public String readAsset(Context c, String assetName) {
		String result = "";
		try {
			InputStream fIn = c.getAssets().open(assetName);
			InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line.trim());
			}

			bufferedReader.close();
			result = sb.toString();
			result = decrypt(result, c.getPackageName().substring(0, 16));

		} catch (Exception e) {

		}

		return result;
	}
}
