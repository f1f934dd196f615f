/*
 * Stand-in for the platform's hidden AIDL interface android.content.pm.IPackageInstallObserver,
 * which SDK 35 no longer has. Only com.lanvezo.ott.hal.BSPSystem names it (its silent-install
 * observer, for firmware that still offers PackageManager.installPackage). Where the platform
 * has the real interface, that one is used.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
