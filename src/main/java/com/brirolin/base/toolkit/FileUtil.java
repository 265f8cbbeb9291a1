package com.brirolin.base.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件工具。
 */
public class FileUtil {

    /**
     * 检测外部存储是否已挂载
     * @return a {@link boolean}
     */
	public static boolean isExternalStorageMounted() {
		// Any exception while querying the state is treated as not mounted.
		try {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Generate a timestamped record file path in the DCIM directory
     * @return a {@link String}
     */
	public static String createRecordFilePath() {
		// Names differ only by the millisecond timestamp, so two calls within the same millisecond
		// return the same path.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date = dateFormat.format(new Date());
		return String.format("%s/icam365Record%s.mp4",
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM, date);
	}

    /**
     * Creates a directory
     * @param path Path to the directory
     * @return whether the directory was created
     */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// Creates one level only; returns false if the directory already exists or the parent is
		// missing.
		return dir.mkdir();
	}

    /**
     * Returns whether the path exists and is a directory
     * @param path Path to check
     * @return whether it is a directory
     */
	public static boolean isDirectory(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file.isDirectory();
		}
		return false;
	}

    /**
     * 返回外部存储中根目录下的文件，必要时创建根目录（单级）。外部存储未挂载时返回 null。
     *
     * @param path 相对根目录的文件路径
     * @param root 相对外部存储的根目录
     * @return a {@link File}
     */
	public static File getExternalFile(String path, String root) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

		// root is joined by plain concatenation, so it needs leading and trailing separators, as
		// in "/iCam365/". mkdir creates one level only, and its result is ignored.
		root = Environment.getExternalStorageDirectory().getAbsolutePath() + root;
		File rootFolder = new File(root);
		if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }

		return new File(root + path);
	}

    /**
     * 返回应用文件目录中根目录下的文件，必要时创建根目录（单级）。
     *
     * @param path 相对根目录的文件路径
     * @param root 相对应用文件目录的根目录
     * @return a {@link File}
     */
	public static File getOrCreateFile(Context context, String path, String root) {
		// Only the root folder is created; the returned File itself may not exist.
		String filesDir = context.getFilesDir().getAbsolutePath() + root;
		File folderFile = new File(filesDir);
		if (!folderFile.exists()) {
            folderFile.mkdir();
        }

		return new File(filesDir + path);
	}

    /**
     * 返回应用存储目录下的文件
     * @param context App context
     * @param fileName 文件名
     * @return a {@link File}
     */
	public static File getAppStorageFile(Context context, String fileName) {
		String storageDir = getAppStorageDir(context);
		new File(storageDir);
		return new File(storageDir + File.separator + fileName);
	}

    /**
     * 返回应用文件目录下文件的绝对路径
     * @param context App context
     * @param fileName 文件名
     * @return a {@link String}
     */
	public static String getFilesDirFilePath(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (file.isFile() && file.exists()) {
			return file.getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
	}

	public static File getFileInFilesDir(Context context, String fileName) {
		return new File(getFilesDirFilePath(context, fileName));
	}

    /**
     * 删除文件
     * @param path Path to file
     * @param fileMustExist Returns false if the file does not exist or can not be deleted
     * @return whether the file deleted
     */
	public static boolean deleteFile(String path, boolean fileMustExist) {
		File dir = new File(path);
		// Directories are never deleted here. A missing path or a directory returns the inverse of
		// fileMustExist, so deleteFileIfExists reports false for them.
		if (dir.exists() && dir.isFile()) {
            return dir.delete();
        }

		return !fileMustExist;
	}

    /**
     * 删除文件，仅限文件。
     *
     * @param path 文件路径
     * @return a {@link boolean}
     */
	public static boolean deleteFileIfExists(String path) {
		return deleteFile(path, true);
	}
    
    /**
     * Read all bytes of a file
     * @param file Input file
     * @return bytes
     */
	public static byte[] readFileBytes(File file) {
		// A null file, a missing file or a read error all give null.
		if (file != null) {
			try {
                FileInputStream stream = new FileInputStream(file.getPath());
                try {
                    return FileUtil.readAllBytes(stream);
                } finally {
                    closeInputStream(stream);
                }
			} catch (FileNotFoundException e) {
				e.printStackTrace();
                return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

    /**
     * Append bytes to a file in the app directory
     * @param filePath Path to file
     * @param data Data to write
     */
	public static void writeAppFile(String filePath, byte[] data) {
		appendBytes(getAppDirFile(filePath), data);
	}

    /**
     * Read a file from assets as bytes
     * @param context App context
     * @param fileName Asset name
     * @return bytes
     */
	public static byte[] readAssetBytes(Context context, String fileName) {
    	try {
    		InputStream stream = context.getAssets().open(fileName);
    		if (null != stream) {
                try {
                    return readAllBytes(stream);
                } finally {
                    closeInputStream(stream);
                }
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return null;
    }

    /**
     * Read bytes of a file in the app directory
     * @param filePath Relative path to file from app directory
     * @return bytes
     */
	public static byte[] readAppFileBytes(String filePath) {
        return readFileBytes(getAppDirFile(filePath));

    }

    /**
     * Read all bytes of an input stream
     * @param inputStream Input stream
     * @return bytes
     * @throws IOException
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        return readBytesWithTrailer(inputStream, 0);
    }

    /**
     * Read all bytes of an input stream with a trailer at the end
     * @param inputStream Input stream
     * @param trailer Bytes to add to end of array
     * @return bytes
     * @throws IOException
     */
	public static byte[] readBytesWithTrailer(InputStream inputStream, long trailer) throws IOException {
		if (inputStream == null) {
            // A null stream yields an empty array rather than null.
            return new byte[0];
        }

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
		int read;
		while ((read = inputStream.read(buffer)) > -1) {
			outputStream.write(buffer, 0, read);
		}
		// A trailer of zero means none; any other value adds 8 little-endian bytes after the
		// stream contents.
		if (0 != trailer) {
			outputStream.write(longToBytes(trailer), 0, 8);
		}
		outputStream.flush();

        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data.
        closeOutputStream(outputStream);

		return outputStream.toByteArray();
    }

	public static final byte[] longToBytes(long x) {
		// Bytes are little-endian: 0x0102 becomes {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
		return new byte[] {
                (byte) (x),
                (byte) (x >>> 8),
                (byte) (x >>> 16),
                (byte) (x >>> 24),
                (byte) (x >>> 32),
                (byte) (x >>> 40),
                (byte) (x >>> 48),
                (byte) (x >>> 56),
        };
	}

	public static void closeInputStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
                inputStream.close();
            }
		} catch (IOException e) {
            // ignore
        }
	}

	public static void closeOutputStream(OutputStream outputStream) {
		try {
			if (outputStream != null) {
                outputStream.close();
            }
		} catch (IOException e) {
            // ignore
        }
	}

    /**
     * List names of files in a folder
     * @param folderPath Path to folder
     * @return file names
     */
	public static List<String> listFileNames(String folderPath) {
		List<String> fileNames = new ArrayList<>();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
        }

		File folder = new File(folderPath);
		// Nonexisting
		if (!folder.exists()) {
            return fileNames;
        }
		// Not folder
		if (!folder.isDirectory()) {
            return fileNames;
        }

		// listFiles returns null on an I/O error, and that case also gives an empty list.
		// Subfolders are not listed.
		File[] files = folder.listFiles();
		if (files == null) {
            return fileNames;
        }

        for (File file:files) {
			if (file.isFile()) {
				fileNames.add(file.getName());
			}
		}

		return fileNames;
    }

    /**
     * 获取应用文件存储目录
     * @param context App context
     * @return a {@link String}
     */
    public static String getAppStorageDir(Context context) {
        try {
            // Internal storage is chosen only when external storage is both unmounted and
            // removable. getExternalFilesDir can return null, and the resulting exception falls
            // back to the files directory.
            boolean useInternal =
                    !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && Environment.isExternalStorageRemovable();

            if (useInternal) {
                return context.getFilesDir().getPath();
            } else {
                return context.getExternalFilesDir(null).getPath();
            }
        } catch (Throwable e) {
            return context.getFilesDir().getPath();
        }
    }

    /**
     * 移动文件或目录内的所有文件到指定的路径，移动后删除空的源目录。
     *
     * @param sourceFile     源目录或文件
     * @param targetFile     指定路径
     * @param overrideExists 为 true 时跳过已存在的文件，否则以新名称移动
     * @return List 成功移动的文件
     **/
    public static List<String> copyFiles(File sourceFile,
                                         File targetFile,
                                         boolean overrideExists) {
        if (sourceFile == null || targetFile == null) {
            return null;
        }

        if (!targetFile.exists()) {
            targetFile.mkdirs();
        } else if (!targetFile.isDirectory()) {
            // An existing target that is a plain file is rejected; a missing one is created with
            // all parents.
            throw new IllegalArgumentException("target must is directory!!!");
        }

        // 判断是目录还是文件
        String parentPath, targetPath;
        String[] names;
        if (sourceFile.isDirectory()) {
            parentPath = sourceFile.getPath();
            targetPath = targetFile.getPath();
            names = sourceFile.list();
        } else {
            parentPath = sourceFile.getParent();
            targetPath = targetFile.getPath();
            names = new String[1];
            names[0] = sourceFile.getName();
        }

        List<String> list = new ArrayList<>();
        for (String name : names) {
            File sourceFile1 = new File(parentPath + File.separator + name);
            File targetFile1 = new File(targetPath + File.separator + name);
            if (sourceFile1.isDirectory()) {
                // The recursive call creates the matching subfolder and moves its contents. It
                // returns null only for null arguments, which cannot happen here.
                List<String> list1 = copyFiles(sourceFile1, targetFile1, overrideExists);
                if (!list1.isEmpty()) {
                    list.addAll(list1);
                }
            } else {
                if (targetFile1.exists()) {
                    // With overrideExists true, an existing target is left alone and the source
                    // file stays where it was, so its folder is not removed below.
                    if (!overrideExists) {
                        int i = 1;
                        while (true) {
                            // For "clip.mp4" this tries "clip(1).mp4", "clip(2).mp4" and so on
                            // until a free name is found in the target folder.
                            int dot = name.lastIndexOf('.');
                            String newName = dot >= 0
                                    ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot)
                                    : name + "(" + i + ")";
                            File file = new File(targetFile, newName);
                            if (!file.exists()) {
                                String targetPath1 = moveFile(sourceFile1, file);
                                if (targetPath1 != null && targetPath1.length() != 0) {
                                    list.add(targetPath1);
                                }
                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    String targetPath1 = moveFile(sourceFile1, targetFile1);
                    if (targetPath1 != null && targetPath1.length() != 0) {
                        list.add(targetPath1);
                    }
                }
            }
        }
        // A source folder is removed only once every entry has been moved out of it.
        if (sourceFile.isDirectory()) {
            if (sourceFile.list() == null || sourceFile.list().length == 0) {
                sourceFile.delete();
            }
        }
        return list;
    }

    private static String moveFile(File sourceFile, File targetFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Files.move without options fails if the target exists. Below API 26 renameTo is
                // used, which returns false rather than throwing. Either failure gives null.
                Files.move(sourceFile.toPath(), targetFile.toPath());
                return targetFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (sourceFile.renameTo(targetFile)) {
                return targetFile.getPath();
            }
        }
        return null;
    }

    public static File getAppDirFile(String fileName) {
        // Both slashes are required by the concatenation in getExternalFile. When external storage
        // is not mounted this returns null, which turns writes into no-ops and makes reads return
        // null.
        return getExternalFile(fileName, "/iCam365/");
    }

    public static String computeMd5(File originFile) {
        if (!originFile.isFile()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream inputStream;
        byte[] buffer = new byte[1024];
        int len;

        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(originFile);
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as unsigned, so the hex text never carries a minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 外部存储已挂载时，删除数据目录下的 iCam365 目录
     */
	public static void createAppDataDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getDataDirectory().getAbsolutePath() + "/iCam365";
            deletePath(path);
        }
	}

    /**
     * 递归删除目录与其中文件
     * @param path Path to file or directory
     * @return whether file deleted
     */
	public static boolean deletePath(String path) {
        File dir = new File(path);
        // A missing path reports false; files and folders go to their own delete routines.
        if (!dir.exists()) {
            return false;
        } else {
            if (dir.isFile()) {
                return deleteFileIfExists(path);
            } else {
                return deleteDirectory(path);
            }
        }
	}

    /**
     * 递归删除目录下所有的文件
     * @param dir Path to directory
     * @return whether directory deleted
     */
	public static boolean deleteDirectory(String dir) {
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);

		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}

		boolean flag = true;

		File[] files = dirFile.listFiles();
        if (files == null) {
            return true;
        }

		// Deletion stops at the first failure, leaving the remaining entries and the folder itself
		// in place.
		for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFileIfExists(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

		if (!flag) {
            return false;
        }

		return dirFile.delete();
	}

    /**
     * 文件大小格式化（对外展示方法）
     * @param fileS 以 MB 为单位的大小
     * @return a {@link String}
     */
	public static String formatSize(int fileS) {
		if (fileS > 1000) {// 大于1000MB
			// The switch to GB happens above 1000 MB, but the divisor is 1024: 1536 gives "1.5GB"
			// and 2048 gives "2.0GB". doubleValue drops trailing zeros of the two-digit scale.
			BigDecimal mb = new BigDecimal(fileS/1024D);
			mb = mb.setScale(2, BigDecimal.ROUND_HALF_UP);
			return mb.doubleValue() + "GB";
		}
		return fileS + "MB";
	}

    /**
     * Converts a byte array to a hex string
     * @param buffer Input bytes
     * @return Hex string
     */
	public static String toHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder("");
		if (buffer != null && buffer.length > 0) {
			for (int i = 0; i < buffer.length; i++) {
				// Masking gives 0 to 255, and single-digit values get a leading zero: {0x0A, 0xFF}
				// gives "0aff". Null or empty input returns null, not an empty string.
				int value = buffer[i] & 0xFF;
				String hex = Integer.toHexString(value);
				if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
			}
			return sb.toString();
		} else {
            return null;
        }
	}

    /**
     * Returns a bitmap from a base64 string
     * @param base64Data Base64 string
     * @return bitmap
     */
	public static Bitmap decodeBase64Bitmap(String base64Data) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Expects data-URI form and decodes only the text after the first comma. Input without
			// a comma ends in the catch, and undecodable bytes give null from BitmapFactory.
			bitmapArray = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

    /**
     * Appends bytes to a file, creating it if needed
     * @param file Input file
     * @param bytes Bytes to write
     */
	public static void appendBytes(File file, byte[] bytes) {
		if (file == null) {
            return;
        }

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file.getPath(), "rw");
			// Mode "rw" creates the file if absent, and seeking to its length makes the write an
			// append. A missing parent folder causes an IOException that is only logged.
			raf.seek(raf.length());
			raf.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
                } catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
