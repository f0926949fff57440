/*
 * Binder contract for one cross-process call, orderWaitUpload, which takes an order id and returns
 * a boolean. A service subclasses Stub to implement it. Clients call asInterface on the IBinder
 * they receive: it returns the local object when in the same process, and otherwise a Proxy that
 * marshals the call. Stub and Proxy must agree on DESCRIPTOR, the transaction code and the order
 * of parcel reads and writes.
 */
package com.lorsatro.mall.imge.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUploadService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IUploadService {
        /**
         * Token written by the Proxy and checked by enforceInterface; both processes must use the
         * identical string.
         */
        private static final String DESCRIPTOR = "com.lorsatro.mall.imge.service.IUploadService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IUploadService interface,
         * generating a proxy if needed.
         */
        public static IUploadService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Callers in the same process get the Stub itself, so their calls skip parceling.
            if (iin != null && iin instanceof IUploadService) {
                return (IUploadService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_orderWaitUpload: {
                    // Throws SecurityException when the caller's interface token differs.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.orderWaitUpload(_arg0);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0; the Proxy reads any nonzero value as
                    // true.
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUploadService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean orderWaitUpload(int orderId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(orderId);
                    mRemote.transact(Stub.TRANSACTION_orderWaitUpload, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_orderWaitUpload = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean orderWaitUpload(int orderId) throws RemoteException;
}
