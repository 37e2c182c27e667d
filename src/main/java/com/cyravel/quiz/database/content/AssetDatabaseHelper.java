package com.cyravel.quiz.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import app.common.log.crash.CrashReporter;
import app.quiz.core.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Помощник для работы с базой данных, которая хранится в ресурсах в папке assets/databases.
 * Если файла базы данных ещё нет или его не удаётся открыть, он копируется из ресурсов
 * в папку баз данных приложения и затем открывается.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = AssetDatabaseHelper.class.getSimpleName();

    public final Context context;
    public final String name;
    public String assetPath;
    public String databaseDir;
    public String databasePath;

    /**
     * One shared open handle for both getters. inProgress blocks recursive opening and closing
     * while a database is being prepared.
     */
    public SQLiteDatabase cachedDatabase = null;
    public boolean inProgress = false;

    public int minimumVersion = 0;
    public final int version;

    /**
     * Создает объект AssetDatabaseHelper для указанной базы данных.
     *
     * @param context контекст вызова
     * @param name Имя базы данных для использования при управлении базой данных
     * @param version версия базы данных представления базы данных в ресурсах
     */
    public AssetDatabaseHelper(final Context context,
                               final String name, final int version) {
        super(context, name, null, version);
        // The super constructor runs before this check. The version must be at least 1 and the
        // name must not be empty.
        if ((version < 1) || (!StringUtils.isNotEmpty(name))) {
            throw new IllegalArgumentException("No valid version or name");
        }

        this.context = context;
        this.name = name;
        this.version = version;

        // For the name "quiz.db", assetPath is "databases/quiz.db" and databasePath is
        // "<dataDir>/databases/quiz.db".
        assetPath = "databases/" + this.name;
        if (StringUtils.isNotEmpty(null)) {
            databaseDir = null;
        } else {
            StringBuilder buffer = new StringBuilder();
            databaseDir = buffer.append(this.context.getApplicationInfo().dataDir).append("/databases/").toString();
        }
        databasePath = new StringBuilder().append(databaseDir).append(this.name).toString();
    }

    /**
     * В целом это класс исключений, который сигнализирует о наличии любых ошибок с файлом ресурса, необходимым для создания базы данных.
     */
    public static class SQLiteAssetException extends SQLiteException {
        public SQLiteAssetException() {
        }

        public SQLiteAssetException(String error) {
            super(error);
        }
    }

    /**
     * Удобный метод для закрытия базы данных с помощью обработки исключений.
     *
     * @param db база данных для закрытия.
     */
    public final boolean closeQuietly(SQLiteDatabase db) {
        // Returns true only when close finished without an SQLiteException.
        if (db == null) {
            return false;
        }

        try {
            db.close();
            return true;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Метод, который копирует файл базы данных (который находится в нашем ресурсе) по указанному пути.
     */
    public final void copyAssetDatabase() {
        Log.w(TAG, "Копирование базы данных из активов");
        InputStream fis;
        try {
            // The IOException is rethrown as SQLiteAssetException, so callers only need to catch
            // SQLiteException.
            fis = this.context.getAssets().open(this.assetPath);
        } catch (IOException e) {
            SQLiteException se = new SQLiteAssetException("Отсутствует файл в ресурсах или целевая папка недоступна для записи");
            se.setStackTrace(e.getStackTrace());
            throw se;
        }

        // Both streams are closed on every path, an I/O error included.
        try (fis) {
            File dir = new File(this.databaseDir);
            if (!dir.exists()) {
                // mkdir creates only the last directory level.
                dir.mkdir();
            }

            // Any existing file at databasePath is overwritten.
            try (OutputStream os = new FileOutputStream(this.databasePath)) {
                byte[] mBuffer = new byte[1024];
                int mLength;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((mLength = fis.read(mBuffer)) > 0) {
                    os.write(mBuffer, 0, mLength);
                }
                os.flush();
            }
            Log.w(TAG, "Копирование базы данных завершено");
        } catch (IOException e) {
            SQLiteException se = new SQLiteAssetException(new StringBuilder().append("Невозможно записать ").append(this.databasePath).append(" в директорию данных").toString());
            se.setStackTrace(e.getStackTrace());
            throw se;
        }
    }

    /**
     * Метод, который возвращает открытую базу данных.
     * Если файла базы данных нет или его не удалось открыть, он копируется из ресурсов.
     *
     * @param forceCopy принудительно скопировать базу данных из ресурсов заново
     * @return базы данных.
     */
    public final SQLiteDatabase prepareDatabase(boolean forceCopy) {
        // The file is opened directly rather than through SQLiteOpenHelper, so onCreate and
        // onUpgrade never run and the version is set by hand in getWritableDatabase.
        SQLiteDatabase db = null;
        File file = new File(this.databasePath);
        if (file.exists()) {
            db = tryOpenDatabase();
        }
        if (db != null) {
            // forceCopy forces a fresh copy from assets, discarding the local file and its
            // changes.
            if (forceCopy) {
                closeQuietly(db);

                Log.w(TAG, "Принудительное обновление базы данных!");
                copyAssetDatabase();
                db = tryOpenDatabase();
            }
            return db;
        }

        copyAssetDatabase();
        // May still return null if even the freshly copied file cannot be opened.
        db = tryOpenDatabase();

        return db;
    }

    /**
     * Пытается открыть базу данных, но не вызывает ошибку, если открытие не удалось.
     */
    public final SQLiteDatabase tryOpenDatabase() {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            Log.i(TAG, "База данных открыта" + this.name);
        } catch (SQLiteException e) {
            Log.w(TAG, new StringBuilder().append("Не удалось открыть базу данных ").append(this.name).append(" - ").append(e.getMessage()).toString());

            database = null;
        }

        return database;
    }

    @Override
    public synchronized void close() {

        // Closing while a database is being prepared is refused.
        if (this.inProgress) {
            throw new IllegalStateException("Закрыто во время инициализации");
        }

        if ((this.cachedDatabase != null) && (this.cachedDatabase.isOpen())) {
            this.cachedDatabase.close();
            this.cachedDatabase = null;
        }
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Этот метод настраивает базу данных. Здесь мы отключаем WAL, если версия Android не ниже P.
     */
    @Override
    public final void onConfigure(SQLiteDatabase db) {
        super.onOpen(db);

        // Отключить WAL
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            if (db != null && db.isWriteAheadLoggingEnabled()) {
                db.disableWriteAheadLogging();
            }
        } catch (IllegalStateException | SQLiteException e) {
            CrashReporter.logException("wal exc", e);
        }
    }

    /**
     * Метод для получения базы данных для записи.
     *
     * @return базы данных, открытая для записи.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {

        // The cached handle is reused only if it is open and writable; a read-only cached handle
        // is replaced.
        if ((this.cachedDatabase != null) && (this.cachedDatabase.isOpen()) && (!this.cachedDatabase.isReadOnly())) {
            return this.cachedDatabase;
        }

        if (this.inProgress) {
            throw new IllegalStateException("getWritableDatabase вызывается рекурсивно");
        }

        int currentVersion = 0;
        SQLiteDatabase db = null;
        try {
            this.inProgress = true;

            // Попытка открыть базу данных-источник, если это не удастся принудительно создайте его снова.
            db = prepareDatabase(false);
            onConfigure(db);


            //Получить текущую версию и проверить, соответствуем ли мы минимальным требования к обновлению.
            currentVersion = db != null ? db.getVersion() : 0;
            // A stored version of 0 never triggers a recopy. A version below minimumVersion does:
            // stored 2, minimumVersion 3, version 4 gives a recopy stamped 4. With the default
            // minimumVersion of 0, no recopy happens.
            if ((currentVersion != 0) && (currentVersion < this.minimumVersion)) {
                closeQuietly(db);
                db = prepareDatabase(true);
                if (db != null) {
                    db.setVersion(this.version);
                    currentVersion = db.getVersion();
                }

            }
            //опционально, обновите версию, чтобы убедиться, что мы управляем ею
            if ((currentVersion != this.version) && (db != null)) {
                db.setVersion(this.version);
            }
            onOpen(db);
        } catch (Throwable e) {
            this.inProgress = false;
            closeQuietly(db);
            throw e;
        }
        inProgress = false;

        // The previous cached handle, such as a read-only one, is closed before it is replaced.
        if (this.cachedDatabase != null) {
            try {
                this.cachedDatabase.close();
            } catch (SQLiteException mException) {
                mException.printStackTrace();
            }
        }
        this.cachedDatabase = db;

        return this.cachedDatabase;

    }

    /**
     * Метод для получения базы данных для чтения.
     *
     * @return база данных; если открыть её для записи не удалось, она открывается только для чтения.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {

        SQLiteDatabase db;

        if ((this.cachedDatabase != null) && (this.cachedDatabase.isOpen())) {
            return this.cachedDatabase;
        }

        if (this.inProgress) {
            throw new IllegalStateException("getReadableDatabase вызывается рекурсивно");
        }

        // Tries the writable path first; an SQLiteException falls through to a read-only open.
        try {
            return this.getWritableDatabase();
        } catch (SQLiteException mException) {
            if (!StringUtils.isNotEmpty(this.name)) {
                throw mException;
            }
        }

        db = null;
        try {
            this.inProgress = true;
            db = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            // A read-only database cannot be restamped, so a version mismatch is an error.
            if (db.getVersion() != this.version) {
                throw new SQLiteException(new StringBuilder().append("Не удается обновить базу данных только для чтения с версии ").append(db.getVersion()).append(" в ").append(this.version).append(": ").append(this.databasePath).toString());
            }

            onOpen(db);
            this.cachedDatabase = db;
            Log.w(TAG, "открытый " + this.name + " в режиме только для чтения");

            return this.cachedDatabase;
        } finally {
            this.inProgress = false;
            // Closes the handle on every failure path, because it only counts as owned once it is
            // cached.
            if ((db != null) && (db != this.cachedDatabase)) {
                db.close();
            }
        }
    }

}
