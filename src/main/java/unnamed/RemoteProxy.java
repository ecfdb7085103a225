/*
 * Client side of a Binder interface: subclasses build a request with obtainRequestParcel, which
 * writes the interface token first, then send it with one of three transact helpers. Every helper
 * recycles the request parcel, so callers must not touch it afterwards. Only transactAndRead hands
 * back a reply, which the caller then owns and must recycle.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for communicating with a remote service by way of an
 * {@link android.os.IInterface}.
 */
public class RemoteProxy implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected RemoteProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  protected final Parcel obtainRequestParcel() {
    Parcel parcelObtain = Parcel.obtain();
    parcelObtain.writeInterfaceToken(this.descriptor);
    return parcelObtain;
  }

  protected final Parcel transactAndRead(int i, Parcel parcel) {
    try {
      Parcel parcelObtain = Parcel.obtain();
      try {
        this.remote.transact(i, parcel, parcelObtain, 0);
        // readException rethrows an error the remote side wrote into the reply, and the catch
        // below recycles the reply before rethrowing it.
        parcelObtain.readException();
      } catch (RuntimeException e) {
        parcelObtain.recycle();
        throw e;
      } finally {
        parcel.recycle();
      }
      return parcelObtain;
    } catch (RemoteException e) {
      throw sneakyThrow(e);
    }
  }

  protected final void transactAndRecycle(int i, Parcel parcel) {
    try {
      Parcel parcelObtain = Parcel.obtain();
      try {
        this.remote.transact(i, parcel, parcelObtain, 0);
        parcelObtain.readException();
      } finally {
        parcel.recycle();
        parcelObtain.recycle();
      }
    } catch (RemoteException e) {
      throw sneakyThrow(e);
    }
  }

  protected final void transactOneWay(int i, Parcel parcel) {
    try {
      // Flag 1 is FLAG_ONEWAY: the call returns without waiting, and no reply parcel exists.
      this.remote.transact(i, parcel, null, 1);
    } catch (RemoteException e) {
      throw sneakyThrow(e);
    } finally {
      parcel.recycle();
    }
  }

  public IBinder asBinder() {
    return this.remote;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
