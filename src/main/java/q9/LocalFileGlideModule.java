/*
 * Lets Glide load a LocalFileModel as an InputStream of the picture embedded in its audio file.
 * registerComponents installs a factory whose loader creates one EmbeddedPictureFetcher per
 * request. That fetcher opens the file's path with MediaMetadataRetriever, copies out the embedded
 * picture bytes and hands them to Glide as a stream, and reports the path as the load's id. A file
 * without a picture fails the load rather than yielding an empty stream.
 */
package q9;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Lets Glide load a LocalFileModel: the picture embedded in the audio file (registered in the
 * manifest as a GlideModule).
 */
public class LocalFileGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(LocalFileModel.class, InputStream.class, new ModelLoaderFactory<LocalFileModel, InputStream>() {
            @Override
            public ModelLoader<LocalFileModel, InputStream> build(Context context, GenericLoaderFactory factories) {
                // The requested width and height are ignored, so the fetcher always reads the
                // whole embedded picture.
                return (StreamModelLoader<LocalFileModel>) (model, width, height) -> new EmbeddedPictureFetcher(model);
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static class EmbeddedPictureFetcher implements DataFetcher<InputStream> {
        private final LocalFileModel model;

        EmbeddedPictureFetcher(LocalFileModel model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(model.path);
                byte[] picture = retriever.getEmbeddedPicture();
                // Throwing here makes Glide treat the load as failed, so its error handling
                // applies instead of decoding an empty image.
                if (picture == null) throw new FileNotFoundException("no picture in " + model.path);
                return new ByteArrayInputStream(picture);
            } finally {
                // This runs in finally on both the success path and the throw path; the returned
                // stream wraps a byte array, so it needs nothing from the retriever afterwards.
                retriever.release();
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            // The file path is the id Glide keys this load by, so two models with the same path
            // share cached results.
            return model.path;
        }

        @Override
        public void cancel() {
        }
    }
}
