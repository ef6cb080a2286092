package com.wellebex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作相关的类
 */
public class FileUtils {

	/**
	 * This one buffer is shared by every unzip call on the single instance.
	 */
	private int bufferSize;
	private byte[] buffer;
	private ZipFile zipFile;
	private static FileUtils instance = null;

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}

		return instance;
	}

	private FileUtils() {
		bufferSize = 4096;
		buffer = new byte[bufferSize];
	}

	public void unzip(String zipFilePath, String targetPath) {

		if (!fileExists(targetPath)) {// 生成解压目录
			File desDir = new File(targetPath);
			desDir.mkdirs();
		}

		try {
			zipFile = new ZipFile(zipFilePath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String fileName = entry.getName();
				// Entries whose name contains "../" are skipped, not extracted.
				if (fileName.contains("../")) {
					continue;
				}

				File curFile = new File(targetPath + File.separator + fileName);

				if (entry.isDirectory()) {
					curFile.mkdirs();
					continue;
				}
				// Parents are created here because a zip may list a file before its directory
				// entry, or without one.
				File parent = curFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				InputStream is = zipFile.getInputStream(entry);
				FileOutputStream os = new FileOutputStream(curFile);
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
			}
			zipFile.close();
		} catch (IOException e) {
			// An IOException stops extraction; entries already written stay on disk.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/**
	 * 将二进制字节流输出到指定路径的文件中，
	 * 如果filePath对应的文件存在，原来的文件被覆盖
	 */
	public void writeBytesToFile(byte[] data, String filePath, String fileName) {
		// fileName is used as the directory to create and filePath as the file to write.
		try {
			File path = new File(fileName);
			if (!path.exists()) {
				path.mkdirs();
			}
			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// Opening the stream truncates an existing file, so old content is replaced, not
			// appended.
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buff = new byte[1024];
			int length = 0;
			while ((length = bais.read(buff)) != -1) {
				fos.write(buff, 0, length);
			}
			fos.close();
			bais.close();
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/** 文件是否存在 */
	public boolean fileExists(String filePath) {
		boolean result = false;
		try {
			File f = new File(filePath);
			result = f.exists();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
