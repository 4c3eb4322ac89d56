/*
 * Uses Robolectric's application context to check that SecureStorage reads back what it wrote,
 * keeps the bytes on disk from containing the plain text, gives an empty string for an unwritten
 * file or a missing asset, and reports version code 1.
 */
package com.syrevan.asiandrama.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Test
    public void keepsTextEncryptedInTheAppsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecureStorage storage = new SecureStorage(context);
        storage.writeFile(context, "note", "Jade Palace, episode 2");
        assertEquals("Jade Palace, episode 2", storage.readFile(context, "note"));
        // This expects the file under getFilesDir() with the exact name passed to writeFile; if it
        // is stored elsewhere, Files.readAllBytes throws and the test fails.
        String onDisk = new String(Files.readAllBytes(new File(context.getFilesDir(), "note").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(onDisk.contains("Jade"));

        assertEquals("", storage.readFile(context, "never-written"));
        assertEquals("", storage.readAsset(context, "missing.txt"));
        assertEquals(1, storage.getVersionCode(context));
    }
}
