package m2;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import l2.l_2;
import l2.m_2;
import l2.n_2;

public class b_2 extends n_2<ParcelFileDescriptor> {
    /**
     * Loads ParcelFileDescriptors for resource ids by delegating to the given Uri loader.
     *
     * @param context Any context.
     * @param uriLoader The ParcelFileDescriptor Uri loader to use.
     */
    public b_2(Context context, l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(context, uriLoader);
    }

    /**
     * Factory for ParcelFileDescriptor loaders for {@link Integer} resource ids.
     */
    public static class a_2 implements m_2<Integer, ParcelFileDescriptor> {
        @Override
        public l_2<Integer, ParcelFileDescriptor> a(Context context,
                                                          l2.c_2 multiFactory) {
            // Resource ids are handled through the Uri loader from multiFactory. The context is
            // passed on to the superclass constructor.
            return new b_2(context,
                    multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
