package com.torvovel.esharapp.alivecorimplementation;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdabex.api.EvdaBexEcg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of finished ECG recordings: one serialized EvdaBexEcg per file under
 * files/ecgs. loadEcgs lists them newest first, as they are when it is called: each call gives its
 * own LiveData, so an observer sees that one list and is not called again by later saves.
 */
public class EcgFileRepository {
    private static final String TAG = "EcgFileRepository";
    private static EcgFileRepository instance;

    private final File directory;

    private EcgFileRepository(File directory) {
        this.directory = directory;
    }

    public static synchronized EcgFileRepository getInstance(Context context) {
        File directory = new File(context.getApplicationContext().getFilesDir(), "ecgs");
        if (instance == null || !instance.directory.equals(directory)) {
            instance = new EcgFileRepository(directory);
        }
        return instance;
    }

    public void saveEcg(EvdaBexEcg ecg) {
        directory.mkdirs();
        File file = new File(directory, ecg.getUuid() + ".ecg");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(ecg);
        } catch (IOException e) {
            Log.e(TAG, "ECG not saved", e);
            file.delete();
        }
    }

    public LiveData<List<EvdaBexEcg>> loadEcgs() {
        return new MutableLiveData<>(readAll());
    }

    private List<EvdaBexEcg> readAll() {
        List<EvdaBexEcg> list = new ArrayList<>();
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".ecg"));
        if (files != null) {
            for (File file : files) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    list.add((EvdaBexEcg) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    Log.e(TAG, "ECG not readable: " + file, e);
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.getRecordedAtMs(), a.getRecordedAtMs()));
        return list;
    }
}
