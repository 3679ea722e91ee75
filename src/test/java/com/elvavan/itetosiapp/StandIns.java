package com.elvavan.itetosiapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elvavan.itetosiapp.stubs.SchoolStubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the school's stand-in servers once, on a copy of stubs/data that a test may change. */
final class StandIns {

    /**
     * Null until the first successful start; after that, every call returns the same copy.
     */
    static Path data;

    static synchronized Path start() {
        if (data == null) {
            try {
                Path source = Paths.get("stubs/data");
                Path copy = Files.createTempDirectory("stubs-data");
                // Files.walk gives each folder before its contents, and copying a folder creates
                // an empty one, so subfolders exist before their files arrive. REPLACE_EXISTING
                // lets the root entry replace the empty temporary folder.
                try (Stream<Path> files = Files.walk(source)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Files.copy(file, copy.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                SchoolStubs.start(copy);
                // The servers run for the whole JVM; this hook stops them when it exits.
                Runtime.getRuntime().addShutdownHook(new Thread(SchoolStubs::stop));
                // Set only after the servers have started, so a failed start is tried again on the
                // next call.
                data = copy;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** Starts the stand-ins and stores a login as Login does, with the check frequency chosen. */
    static SharedPreferences loggedIn(String matricola, String password) {
        start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dati", Context.MODE_PRIVATE);
        // commit writes synchronously, so the activity built right after reads these values.
        prefs.edit().putBoolean("first_time", true).putBoolean("notificascelta", true).putString("matricola", matricola)
                .putString("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT)).commit();
        return prefs;
    }

    /** Home as S1001 sees it once logged in. */
    static Home home() {
        loggedIn("S1001", "mela2024");
        return Robolectric.buildActivity(Home.class).setup().get();
    }
}
