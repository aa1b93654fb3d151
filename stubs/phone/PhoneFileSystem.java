/*
 * A stand-in for what MicroEmulator's phone file system (JSR-75 FileConnection) lacks: its
 * FileConnection.setFileConnection does nothing, so a file browser can neither step into a
 * folder nor go back up with "..". This registers MicroEmulator's file system extension
 * (org.microemu.cldc.file.FileSystem, the same roots and settings) and hands out its file://
 * connections wrapped, so that setFileConnection(name) moves the connection to that file or
 * folder of the current folder, or to the parent folder for "..", as JSR-75 describes.
 * Start the phone with "--impl phone.PhoneFileSystem" in place of the FileSystem extension.
 */
package phone;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

public final class PhoneFileSystem extends org.microemu.cldc.file.FileSystem {

    public void registerImplementation(Map parameters) {
        super.registerImplementation(parameters);
        final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:");
        // Taken out of the table first: replacing it would unregister the whole extension.
        ImplFactory.unregistedGCF("file", files);
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String url, int mode, boolean timeouts) throws IOException {
                return movable((FileConnection) files.open(url, mode, timeouts), files, mode);
            }
        });
    }

    private static FileConnection movable(FileConnection first, ConnectorDelegate files, int mode) {
        FileConnection[] target = {first};
        return (FileConnection) Proxy.newProxyInstance(PhoneFileSystem.class.getClassLoader(),
                new Class[] {FileConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setFileConnection")) {
                        String url = target[0].getURL();
                        String name = (String) args[0];
                        String next = name.equals("..") || name.equals("../")
                                ? url.substring(0, url.lastIndexOf('/', url.length() - 2) + 1) : url + name;
                        FileConnection moved = (FileConnection) files.open(next, mode, false);
                        target[0].close();
                        target[0] = moved;
                        return null;
                    }
                    try {
                        return method.invoke(target[0], args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
