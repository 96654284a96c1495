package m2;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

import l2.l_2;
import l2.m_2;

public class a_2 extends l2.b_2<ParcelFileDescriptor> {
    /**
     * Loads ParcelFileDescriptors for Files by delegating to the given Uri loader.
     *
     * @param uriLoader The underlying loader for Uris that this class delegates to.
     */
    public a_2(l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Factory for ParcelFileDescriptor loaders for {@link File Files}.
     */
    public static class a_3 implements m_2<File, ParcelFileDescriptor> {
        @Override
        public l_2<File, ParcelFileDescriptor> a(Context context, l2.c_2 multiFactory) {
            // Each call asks multiFactory for the Uri-to-ParcelFileDescriptor loader. File loading
            // goes through whichever loader that call returns.
            return new a_2(multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
