/*
 * Copies the bundled database from the app's assets into its database path the first time, then
 * adds the term columns the rest of the app reads and sets the schema version. A separate helper
 * turns a string into a lowercase hex MD5 digest. The two static methods share no state, and
 * checkCopyDB leaves an existing database file alone.
 */
package com.dratevex.pro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dratevex.base.help.DLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EslUtility {

    public static final String TAG = "EslUtility";

    /**
     * Returns the user_version read from the copied file before it is set to 3. Returns 0 when the
     * file already exists or any step throws.
     */
    public static int checkCopyDB(Context ctx) {
        try {
            File dbFile = ctx.getDatabasePath(DBHelper.DB);
            if (!dbFile.exists() || !dbFile.isFile()) {
                File file = dbFile.getParentFile();
                // On a fresh install the databases directory may not exist, and RandomAccessFile
                // will not create a missing parent.
                if (!file.exists()) {
                    file.mkdir();
                }
                // begin copy file
                RandomAccessFile romFile = new RandomAccessFile(dbFile,
                        "rw");
                InputStream inputAssets = ctx.getAssets().open(DBHelper.DB);

                // Copies in 1024-byte chunks and writes only bytesRead bytes, so the last partial
                // chunk is not padded; read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                while (true) {
                    int bytesRead = inputAssets.read(buffer, 0, 1024);
                    if (bytesRead == -1)
                        break;
                    else {
                        romFile.write(buffer, 0, bytesRead);
                    }
                }

                romFile.close();
                inputAssets.close();
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                int version = db.getVersion();
                // The defaults give copied rows values: pre and next 0, langpair and sl_el empty,
                // is_old 1, status 2.
                String[] sqls = {
                        "ALTER TABLE term ADD COLUMN pre INTEGER DEFAULT 0",
                        "ALTER TABLE term ADD COLUMN next INTEGER DEFAULT 0",
                        "ALTER TABLE term ADD COLUMN langpair VARCHAR DEFAULT ''",
                        "ALTER TABLE term ADD COLUMN sl_el VARCHAR DEFAULT ''",
                        "ALTER TABLE term ADD COLUMN is_old INTEGER DEFAULT 1",
                        "ALTER TABLE term ADD COLUMN status INTEGER DEFAULT 2"
                };
                for (String sql : sqls) {
                    // Each statement has its own try, so a column SQLite rejects as already
                    // present is logged and the rest still run.
                    try {
                        db.execSQL(sql);
                    } catch (Exception et) {
                        et.printStackTrace();
                    }
                }
                db.setVersion(3);
                db.close();
                Log.w(TAG, "Copy asset history.sqlite success,Version "
                        + version);
                if (db != null)
                    db.close();
                return version;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            DLog.e("prepareContext throw " + e1.getMessage());
        }
        return 0;
    }

    /**
     * Returns 32 lowercase hex digits, two per digest byte, or an empty string if MD5 or UTF-8 is
     * unavailable.
     */
    public static String getMD5(String inputString) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(inputString.getBytes("UTF-8"));
            byte[] encryption = digest.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // 0xff & maps the signed byte to 0..255, and single digits get a leading zero:
                // byte 0x0a gives "0a" and byte -1 gives "ff".
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(
                            Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            md5 = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return md5;
    }
}
