package com.cynemex.ai25.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.database.entity.CreationListInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's one Room database, opened on first use. When the database file is created, the
 * CreationListInfo table is filled with the template rows of assets/creation_list.json.
 */
public class DatabaseSingle {

    private static DatabaseSingle instance;

    public final AppDatabase db;

    private DatabaseSingle(Context context) {
        db = Room.databaseBuilder(context, AppDatabase.class, "ai25.db")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase database) {
                        loadTemplates(context, database);
                    }
                })
                .build();
    }

    public static synchronized DatabaseSingle getInstance() {
        if (instance == null) {
            instance = new DatabaseSingle(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Each template is read into a CreationListInfo (so absent fields take their defaults) and
     * inserted column by column from its Gson form: booleans as 0/1, the content list as the JSON
     * its type converter reads. An id of 0 is left to the autoincrement.
     */
    private static void loadTemplates(Context context, SupportSQLiteDatabase database) {
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(context.getAssets().open("creation_list.json"), StandardCharsets.UTF_8)) {
            for (CreationListInfo info : gson.fromJson(reader, CreationListInfo[].class)) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> field : gson.toJsonTree(info).getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    if (!value.isJsonPrimitive()) {
                        values.put(field.getKey(), value.toString());
                    } else if (value.getAsJsonPrimitive().isBoolean()) {
                        values.put(field.getKey(), value.getAsBoolean() ? 1 : 0);
                    } else {
                        values.put(field.getKey(), value.getAsString());
                    }
                }
                if (info.getId() == 0) {
                    values.remove("id");
                }
                database.insert("CreationListInfo", SQLiteDatabase.CONFLICT_REPLACE, values);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
