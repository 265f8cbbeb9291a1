/*
 * Client side of a Binder interface: Stub.asInterface returns the in-process object when the
 * binder's local interface matches the descriptor, and otherwise wraps the binder in Proxy, whose
 * queryOpenId sends three strings as transaction 1 and reads back one string.
 */
package org.dranetix.openid.aidl;

public interface IOpenID extends android.os.IInterface {

    //--------------------------------------------- inner class ------------------------------------------
    public static abstract class Stub extends android.os.Binder implements org.dranetix.openid.aidl.IOpenID {

        public static org.dranetix.openid.aidl.IOpenID asInterface(android.os.IBinder obj) {
            // A null binder gives null, not a proxy.
            if ((obj == null)) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (((iin != null) && (iin instanceof org.dranetix.openid.aidl.IOpenID))) {
                return ((org.dranetix.openid.aidl.IOpenID) iin);
            } else {
                return new org.dranetix.openid.aidl.IOpenID.Stub.Proxy(obj);
            }
        }


        public static class Proxy implements org.dranetix.openid.aidl.IOpenID {

            public android.os.IBinder remote;


            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }


            public String queryOpenId(String packageName, String key, String value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // Written before the arguments, the token is the same descriptor string
                    // queried in asInterface.
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(packageName);
                    data.writeString(key);
                    data.writeString(value);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    // Both parcels are recycled even when transact or reading throws.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }


            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }
        }
    }
}
