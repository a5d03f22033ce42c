package com.teldalin.commonlib.router;

import com.teldalin.commonlib.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Test host's part: Robolectric runs the app from its compiled classes directory, not from a dex
 * file, so a DexFile opened on the app's apk lists the classes found in that directory (ARouter
 * finds its generated route table in this listing).
 */
@Implements(DexFile.class)
public class ShadowAppDexFile extends ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        String app = App.class.getName().replace('.', '/') + ".class";
        String path = App.class.getClassLoader().getResource(app).getPath();
        Path root = Paths.get(path.substring(0, path.length() - app.length()));
        try (Stream<Path> files = Files.walk(root)) {
            return Collections.enumeration(files.map(f -> root.relativize(f).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .collect(Collectors.toList()));
        }
    }
}
