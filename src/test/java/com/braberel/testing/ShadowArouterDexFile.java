package com.braberel.testing;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter.init() finds its generated route classes by listing the classes of the APK's dex files
 * (ClassUtils.getFileNameByPackageName -> new DexFile(sourceDir).entries()). Under Robolectric there is no
 * dex file, so this shadow lists the route classes found on the test class path instead. With it, ARouter.init
 * registers groups, providers and interceptors of every module (and arouter-api's own services) as on a device.
 */
@Implements(DexFile.class)
public class ShadowArouterDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes/";

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(routeClasses());
    }

    @Implementation
    protected void close() {}

    static TreeSet<String> routeClasses() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = ShadowArouterDexFile.class.getClassLoader().getResources(ROUTES);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    if (files == null) continue;
                    for (String f : files) {
                        if (f.endsWith(".class")) names.add(toClassName(ROUTES + f));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            if (name.startsWith(ROUTES) && name.endsWith(".class")) names.add(toClassName(name));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
