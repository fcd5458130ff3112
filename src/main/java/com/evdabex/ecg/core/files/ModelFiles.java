package com.evdabex.ecg.core.files;

import android.content.Context;

import java.io.File;

/** Where the SDK keeps its model files: the "models" folder of the app's files directory. */
public final class ModelFiles {
    private ModelFiles() {
    }

    public static File getModelFile(Context context, String name) {
        return new File(new File(context.getFilesDir(), "models"), name);
    }
}
