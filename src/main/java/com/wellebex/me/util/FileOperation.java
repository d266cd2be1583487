/*
 * Static helpers for files reached through FileConnection: listing the file system roots, reading
 * a whole file into a byte array, overwriting a file with bytes, and appending bytes. The three
 * file methods each open the given name with Connector.open and create the file if it is missing.
 * Add does its work by reading the old content, joining it with the new bytes, and writing the
 * result back through the same connection. Failures are reported as a null array or false, never
 * as an exception, and streams are closed in finally blocks.
 */
package com.wellebex.me.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * 文件读写器
 * 
 * <pre>
 *   1. 要注意,读写的使用时,不要再是读取过程中写入
 * </pre>
 * 
 */
public class FileOperation {
    /**
     * 列出系统的所有ROOT盘符
     * 
     * @return 盘符数组
     */
    public static String[] getRootPath() {
        // listRoots gives an Enumeration with no known count, so the names are first gathered in a
        // Vector.
        Enumeration rootEnum = FileSystemRegistry.listRoots();
        String root;
        final Vector rootList = new Vector();
        while (rootEnum.hasMoreElements()) {
            root = (String) rootEnum.nextElement();
            rootList.addElement(root);
        }

        // The array is sized to the gathered count, so a device with no roots yields an empty
        // array rather than null.
        final String[] rootArray = new String[rootList.size()];
        for (int i = 0; i < rootArray.length; i++) {
            rootArray[i] = (String) rootList.elementAt(i);
        }
        return rootArray;
    }

    /**
     * 读文件
     * 
     * @param fileName String
     * @return byte[]
     */
    public static byte[] read(final String fileName) {
        byte[] fileData = null;
        // A null or empty name returns null before any connection is opened.
        if (fileName == null || fileName.length() <= 0) {
            return fileData;
        }

        FileConnection fconn = null;
        try {
            // A missing file is created here, so reading a path that does not exist leaves a new
            // file behind.
            fconn = (FileConnection) Connector.open(fileName);
            if (!fconn.exists()) {
                fconn.create();
            }
        } catch (final Exception e) {
            // Any failure to open or create the file gives null.
            return fileData;
        }

        if (fconn == null || !fconn.canRead()) {
            fconn.close();
            return fileData;
        }
        InputStream is = null;
        try {
            is = fconn.openInputStream();
            // The buffer size comes from available(), and one read call is used to fill it.
            final int fileDataSize = is.available();
            is.reset();
            fileData = new byte[fileDataSize];
            is.read(fileData);
        } catch (final Exception e) {
            // On any stream error the caller gets null, not a partly filled array.
            fileData = null;
        } finally {
            // Close errors are swallowed so that they cannot replace the result already computed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fconn != null) {
                    fconn.close();
                }
            } catch (final Exception e) {
            }
        }

        return fileData;
    }

    /**
     * 写文件
     * 
     * @param fileName String
     * @param data byte[]
     * @return boolean true for succeed
     */
    public static boolean write(final String fileName, final byte[] data) {
        boolean result = false;
        // A null or empty name, or null data, returns false before the file system is touched.
        if (fileName == null || fileName.length() <= 0) {
            return result;
        }
        if (data == null) {
            return result;
        } else {
            // The result starts as true, and each failure branch below sets it back to false.
            result = true;
        }
        FileConnection fconn = null;
        try {
            fconn = (FileConnection) Connector.open(fileName);
            if (!fconn.exists()) {
                fconn.create();
            }
        } catch (final Exception e) {
            result = false;
            return result;
        }
        if (fconn == null) {
            result = false;
            return result;
        }

        OutputStream outs = null;
        try {
            // The read-only flag is cleared first, because openOutputStream needs a writable file.
            if (!fconn.canWrite()) {
                fconn.setWritable(true);
            }
            outs = fconn.openOutputStream();
            outs.write(data);
        } catch (final Exception e) {
            // A failed write still reaches the finally block, which closes the stream and the
            // connection.
            result = false;
        } finally {
            try {
                if (outs != null) {
                    outs.close();
                }

                if (fconn != null) {
                    fconn.close();
                }
            } catch (final Exception e) {
            }
        }

        return result;
    }

    /**
     * 追加到文件末尾
     * 
     * @param fileName String 文件
     * @param data byte[] 要添加的内容
     * @return boolean true for succeed
     */
    public static boolean add(final String fileName, final byte[] data) {
        boolean result = false;
        // 参数检查
        if (fileName == null || fileName.length() <= 0) {
            return result;
        }
        if (data == null) {
            return result;
        }

        // 首先读取将原来的文件的内容
        FileConnection fconn = null;
        try {
            // Opening works as in write, so a missing file is created and read as empty, and the
            // append then writes only data.
            fconn = (FileConnection) Connector.open(fileName);
            if (!fconn.exists()) {
                fconn.create();
            }
        } catch (final Exception e) {
            result = false;
            return result;
        }

        // 处理过程
        if (fconn == null || !fconn.canRead()) {
            fconn.close();
            return result;
        }
        InputStream is = null;
        byte[] fileData = null;
        try {
            // 读取原来文件中的内容
            is = fconn.openInputStream();
            // The old content is read in the same way as in read.
            final int fileDataSize = is.available();
            is.reset();
            fileData = new byte[fileDataSize];
            is.read(fileData);
        } catch (final Exception e) {
            // On a read failure only the input stream is closed by the finally block before false
            // is returned.
            result = false;
            return result;
        } finally {
            // 释放资源
            if (is != null) {
                try {
                    is.close();
                } catch (final Exception e) {
                }
            }
        }

        if (fconn == null && fileData != null) {
            return result;
        }
        // 将文件的原来的内容和要添加的内容合并起来
        final byte[] newFileData = new byte[fileData.length + data.length];
        // For example, 10 old bytes and 4 new bytes give a 14-byte array, with the old bytes at 0
        // to 9 and the new ones at 10 to 13.
        System.arraycopy(fileData, 0, newFileData, 0, fileData.length);
        System.arraycopy(data, 0, newFileData, fileData.length, data.length);
        // 将已经修改过的文件重新写回
        OutputStream outs = null;
        try {
            if (!fconn.canWrite()) {
                fconn.setWritable(true);
            }
            // The joined content is written from a fresh output stream, so each append rewrites
            // the whole file and its cost grows with the file size.
            outs = fconn.openOutputStream();
            outs.write(newFileData);
        } catch (final Exception e) {
            result = false;
            return result;
        } finally {
            // 释放资源
            try {
                if (outs != null) {
                    outs.close();
                    outs.close();
                }
                if (fconn != null) {
                    fconn.close();
                }
            } catch (final Exception e) {
            }
        }
        // Reached only when both the read and the write have succeeded.
        result = true;
        return result;
    }

}
