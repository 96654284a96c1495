package m2;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import f2.e_2;
import f2.f_2;

import l2.l_2;
import l2.m_2;
import l2.q_2;

public class d_2 extends q_2<ParcelFileDescriptor> {
    /**
     * Loads ParcelFileDescriptors for Uris; other Uris go to the given loader.
     *
     * @param context A context to access assets.
     */
    public d_2(Context context,
                               l_2<l2.d_2, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    @Override
    protected f2.c_2<ParcelFileDescriptor> b(Context context, String path) {
        // Only the AssetManager from the application context is passed on, not the context given
        // here.
        return new e_2(context.getApplicationContext().getAssets(), path);
    }

    @Override
    protected f2.c_2<ParcelFileDescriptor> c(Context context, Uri uri) {
        // Non-asset Uris receive the given context itself, along with the uri.
        return new f_2(context, uri);
    }

    /**
     * Factory for ParcelFileDescriptor loaders for
     * {@link android.net.Uri Uris}.
     */
    public static class a_2 implements m_2<Uri, ParcelFileDescriptor> {
        @Override
        public l_2<Uri, ParcelFileDescriptor> a(Context context,
                                                      l2.c_2 multiFactory) {
            // Asks for an l2.d_2-keyed loader, not a Uri-keyed one as the sibling factories do.
            return new d_2(context,
                    multiFactory.a(l2.d_2.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
