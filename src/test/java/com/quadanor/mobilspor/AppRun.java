/*
 * Shared helpers for the Robolectric tests. serve copies the service data to a temporary tree,
 * rewrites its params file, starts WebServiceStandIn and resets AppConfig. splash and main launch
 * activities and pump the main looper with runUntil until Volley's responses land, and the
 * settings helpers open the app's own database. Tests call serve first and stop in @After, because
 * the HttpServer and AppConfig are static.
 */
package com.quadanor.mobilspor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.quadanor.mobilspor.database.DatabaseHelper;
import com.quadanor.mobilspor.model.Setting;
import com.quadanor.mobilspor.net.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStandIn;

/**
 * Runs the app as the host does: the web service's stand-in, Splash, and the screens it opens.
 * AppConfig's static state outlives a test, so serve() sets back what the process would start with.
 */
final class AppRun {
    /**
     * Set by serve and cleared by stop; tests add contexts to it so that it answers with their own
     * responses.
     */
    static HttpServer service;

    /** Serves the stand-in's data, its params body changed by params. */
    static void serve(UnaryOperator<String> params) throws IOException {
        Path data = Files.createTempDirectory("service");
        Path source = new File("stubs/webservice/data").toPath();
        // Files.walk gives a directory before its contents, so each directory exists before files
        // are copied into it.
        for (Path path : (Iterable<Path>) Files.walk(source)::iterator) {
            Path copy = data.resolve(source.relativize(path));
            if (Files.isDirectory(path))
                Files.createDirectories(copy);
            else
                Files.copy(path, copy);
        }
        // Only this copy is rewritten, so the source tree stays the same for the next test.
        Path file = data.resolve("WcfMobilSporTv/ParamsV101.txt");
        Files.write(file, params.apply(new String(Files.readAllBytes(file),
                StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        service = WebServiceStandIn.start(data.toFile());
        AppConfig.serviceBaseUrl = WebServiceStandIn.BASE_URL;
        // These static fields would otherwise carry a dialog, a running-timer flag or a theme over
        // from an earlier test.
        AppConfig.progressDialog = null;
        AppConfig.usageTimerRunning = false;
        AppConfig.themeId = 1;
    }

    static void stop() {
        // Null when the test never served, as in tests that point at the base URL with no server
        // running.
        if (service != null)
            service.stop(0);
        service = null;
    }

    /** Runs the main looper, while Volley's threads answer, until the check holds. */
    static void runUntil(BooleanSupplier check) throws InterruptedException {
        // At most 200 rounds, each sleeping 25 ms of real time and moving the looper's clock 100
        // ms, so it gives up after 5 s of sleep and 20 s of looper time. It does not fail by
        // itself, so the caller asserts afterwards.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Launches Splash with this intent and gives the screen it starts. */
    static Intent splash(Intent launch) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the app and waits until the main screen's list shows the served channels. */
    static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                splash(new Intent(Intent.ACTION_MAIN))).setup().get();
        AdapterView<?> list = list(main);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return main;
    }

    static AdapterView<?> list(MainActivity main) {
        // Picks whichever view the viewType setting shows: the grid for "grid", the list
        // otherwise.
        return main.findViewById(AppConfig.viewType.equals("grid") ? R.id.listKanal
                : R.id.listKanalListView);
    }

    static DatabaseHelper settings() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication(), AppConfig.databaseName,
                null, AppConfig.databaseVersion);
    }

    private static Setting setting(String name, String value) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setValue(value);
        return setting;
    }

    /** Changes a stored setting. */
    static void set(String name, String value) {
        settings().updateSetting(setting(name, value));
    }

    /** Stores a setting that the defaults lack, such as a topic. */
    static void add(String name, String value) {
        settings().addSetting(setting(name, value));
    }

    static String get(String name) {
        return settings().getSetting(name).getValue();
    }
}
