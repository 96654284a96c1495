package m2;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import l2.l_2;
import l2.m_2;
import l2.p_2;

public class c_2 extends p_2<ParcelFileDescriptor> {
    /**
     * Loads ParcelFileDescriptors for Strings by delegating to the given Uri loader.
     *
     * @param uriLoader The Uri loader to translate Uris into ParcelFileDescriptors.
     */
    public c_2(l_2<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor ParcelFileDescriptors} from
     * {@link String Strings}.
     */
    public static class a_2 implements m_2<String, ParcelFileDescriptor> {
        @Override
        public l_2<String, ParcelFileDescriptor> a(Context context,
                                                         l2.c_2 multiFactory) {
            // Strings are handled through the Uri loader that multiFactory returns for Uri and
            // ParcelFileDescriptor.
            return new c_2(multiFactory.a(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void b() {
            // Do nothing.
        }
    }
}
