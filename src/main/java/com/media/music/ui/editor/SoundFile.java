/*
 * Reads an MP3 or WAV file once into parallel arrays of per-frame byte offset, byte length and
 * gain; the waveform reads the gains through getFrameGains and getNumFrames. create picks the
 * format by extension, then readWav or readMp3 walks the file and calls addFrame for each frame,
 * reporting progress every 64 frames. Writing clamps the requested frame runs to the frames that
 * were read, turns them into byte spans through getFrameByteOffset, and copies those bytes from
 * the input file with random access, so the input file must still be there and unchanged when a
 * write happens.
 */
package com.media.music.ui.editor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An audio file read as a list of frames, each with a gain for the waveform and its place in the
 * file. Parts of it are written back by copying the frames: WAV (PCM, 8 or 16 bit) gets a new
 * header, MP3 (layer III) frames are copied as they are.
 */
public class SoundFile {
    /**
     * For WAV, each waveform frame is 1024 sample frames across all channels, so a 16-bit stereo
     * frame spans 4096 bytes.
     */
    private static final int WAV_SAMPLES_PER_FRAME = 1024;
    /**
     * Bit rates in kbps, indexed by the header's 4-bit bitrate index; indexes 0 and 15 are
     * rejected before the lookup, so entry 0 is never used.
     */
    private static final int[] MP3_BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Base rates for MPEG 1; readMp3 shifts them right once for MPEG 2 and twice for MPEG 2.5, so
     * 44100 becomes 22050 or 11025.
     */
    private static final int[] MP3_SAMPLE_RATES = {44100, 48000, 32000};

    private final File mInputFile;
    private String mFileType;
    private int mSampleRate;
    private int mChannels;
    private int mBitsPerSample;
    private int mSamplesPerFrame;
    private int mNumFrames;
    /**
     * Parallel arrays grown by addFrame; only the first mNumFrames entries are filled, and the
     * rest stay zero.
     */
    private int[] mFrameOffsets = new int[0];
    private int[] mFrameLens = new int[0];
    private int[] mFrameGains = new int[0];
    /**
     * Kilobits per second, computed once after reading.
     */
    private int mAvgBitrateKbps;

    public interface ProgressListener {
        /**
         * Returns false to stop reading; the frames read so far are kept.
         */
        boolean reportProgress(double fractionComplete);
    }

    private SoundFile(File file) {
        mInputFile = file;
    }

    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav"};
    }

    /**
     * A case-insensitive suffix check, so "Song.MP3" passes but a name ending in "mp3" with no dot
     * before it does not.
     */
    public static boolean isFilenameSupported(String filename) {
        String name = filename.toLowerCase(Locale.US);
        for (String ext : getSupportedExtensions()) {
            if (name.endsWith("." + ext)) return true;
        }
        return false;
    }

    /**
     * Returns null when the extension is not supported; throws when the file can't be read as one.
     */
    public static SoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        // Existence is checked before the extension, so a missing file throws even when its name
        // is unsupported.
        File f = new File(fileName);
        if (!f.exists()) throw new java.io.FileNotFoundException(fileName);
        if (!isFilenameSupported(fileName)) return null;
        SoundFile soundFile = new SoundFile(f);
        // The reader is chosen by the extension alone, not by the file's content.
        if (fileName.toLowerCase(Locale.US).endsWith(".wav")) {
            soundFile.readWav(progressListener);
        } else {
            soundFile.readMp3(progressListener);
        }
        return soundFile;
    }

    public String getFiletype() {
        return mFileType;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    /**
     * The array can be longer than getNumFrames; the entries past that count are unused zeros.
     */
    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getAvgBitrateKbps() {
        return mAvgBitrateKbps;
    }

    /**
     * Byte offset in the file where the given frame starts; past the last frame, the end of the
     * last frame.
     */
    public int getFrameByteOffset(int frame) {
        // With no frames there is no offset to give, so -1 is returned.
        if (mNumFrames == 0) return -1;
        if (frame < 0) frame = 0;
        // With 10 frames, asking for frame 10 or later returns frame 9's offset plus its length,
        // the end of the audio, so a run's byte length is the difference of two offsets.
        if (frame >= mNumFrames) return mFrameOffsets[mNumFrames - 1] + mFrameLens[mNumFrames - 1];
        return mFrameOffsets[frame];
    }

    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // The FileOutputStream is closed by writeRuns.
        writeFile(new FileOutputStream(outputFile), startFrame, numFrames);
    }

    public void writeFile(OutputStream out, int startFrame, int numFrames) throws IOException {
        writeRuns(out, new int[]{startFrame, numFrames});
    }

    /**
     * Writes the run of numFrames1 frames from startFrame1 followed by the run from startFrame2:
     * the part before and the part after a removed middle.
     */
    public void writeFileWithoutMiddle(File outputFile, int startFrame1, int numFrames1, int startFrame2, int numFrames2) throws IOException {
        writeFileWithoutMiddle(new FileOutputStream(outputFile), startFrame1, numFrames1, startFrame2, numFrames2);
    }

    public void writeFileWithoutMiddle(OutputStream out, int startFrame1, int numFrames1, int startFrame2, int numFrames2) throws IOException {
        // Makes the same byte copy as writeDuplicatedFile; only the runs the caller passes differ.
        writeRuns(out, new int[]{startFrame1, numFrames1, startFrame2, numFrames2});
    }

    /**
     * Writes the two runs one after the other; the second starts inside the first, so the frames
     * between them are heard twice.
     */
    public void writeDuplicatedFile(File outputFile, int startFrame1, int numFrames1, int startFrame2, int numFrames2) throws IOException {
        writeDuplicatedFile(new FileOutputStream(outputFile), startFrame1, numFrames1, startFrame2, numFrames2);
    }

    public void writeDuplicatedFile(OutputStream out, int startFrame1, int numFrames1, int startFrame2, int numFrames2) throws IOException {
        writeRuns(out, new int[]{startFrame1, numFrames1, startFrame2, numFrames2});
    }

    /**
     * runs holds pairs of (start frame, frame count). Closes the stream.
     */
    private void writeRuns(OutputStream out, int[] runs) throws IOException {
        // The caller's stream and the input file are both closed when the copy ends or fails.
        try (OutputStream os = out; RandomAccessFile in = new RandomAccessFile(mInputFile, "r")) {
            // spans mirrors runs: even slots hold a byte offset, odd slots a byte length.
            long[] spans = new long[runs.length];
            long total = 0;
            for (int i = 0; i < runs.length; i += 2) {
                // With 100 frames, the run (90, 20) becomes start 90 and end 100, so only the last
                // 10 frames are copied; a negative count, or a start at or past the end, gives an
                // empty span.
                int start = Math.max(0, Math.min(runs[i], mNumFrames));
                int end = Math.max(start, Math.min(runs[i] + Math.max(0, runs[i + 1]), mNumFrames));
                spans[i] = getFrameByteOffset(start);
                // An empty run gets length 0 without computing an end offset.
                spans[i + 1] = end > start ? getFrameByteOffset(end) - spans[i] : 0;
                total += spans[i + 1];
            }
            // The WAV header needs the total data length, so every span is measured before any
            // byte is written; MP3 frames are copied with no header.
            if ("WAV".equals(mFileType)) os.write(wavHeader(total));
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < spans.length; i += 2) {
                in.seek(spans[i]);
                long left = spans[i + 1];
                while (left > 0) {
                    // Reads at most 64 KiB at a time; reaching the end of the file before a span
                    // is fully copied throws.
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) throw new IOException("Unexpected end of " + mInputFile);
                    os.write(buffer, 0, n);
                    left -= n;
                }
            }
            os.flush();
        }
    }

    private byte[] wavHeader(long dataLen) {
        // Bytes per sample frame: 16-bit stereo gives 4.
        int blockAlign = mChannels * mBitsPerSample / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts the 36 header bytes after this field plus the data.
        putInt(h, 4, (int) (36 + dataLen), 4);
        putAscii(h, 8, "WAVEfmt ");
        // A 16-byte fmt chunk with format 1, PCM, so an extensible input is written with a plain
        // header.
        putInt(h, 16, 16, 4);
        putInt(h, 20, 1, 2);
        putInt(h, 22, mChannels, 2);
        putInt(h, 24, mSampleRate, 4);
        // Byte rate: 44100 Hz with a block align of 4 gives 176400.
        putInt(h, 28, mSampleRate * blockAlign, 4);
        putInt(h, 32, blockAlign, 2);
        putInt(h, 34, mBitsPerSample, 2);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLen, 4);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int value, int bytes) {
        // Little-endian: the lowest byte goes first.
        for (int i = 0; i < bytes; i++) b[at + i] = (byte) (value >> (8 * i));
    }

    private static int getInt(byte[] b, int at, int bytes) {
        int v = 0;
        // Little-endian read; each byte is masked with 0xff so it is not sign-extended.
        for (int i = 0; i < bytes; i++) v |= (b[at + i] & 0xff) << (8 * i);
        return v;
    }

    /**
     * Returns fewer than len bytes only when the stream ends.
     */
    private static int readUpTo(InputStream in, byte[] b, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int r = in.read(b, n, len - n);
            if (r < 0) break;
            n += r;
        }
        return n;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            // skip can return 0 before the end of the stream, so one byte is read to tell the two
            // cases apart; at the end of the stream the skip stops short without an error.
            if (s <= 0) {
                if (in.read() < 0) return;
                s = 1;
            }
            n -= s;
        }
    }

    private void addFrame(int offset, int len, int gain) {
        // Doubling from 256 (256, 512, 1024 and so on) keeps the cost of each append constant on
        // average.
        if (mNumFrames == mFrameOffsets.length) {
            int size = Math.max(256, mNumFrames * 2);
            mFrameOffsets = Arrays.copyOf(mFrameOffsets, size);
            mFrameLens = Arrays.copyOf(mFrameLens, size);
            mFrameGains = Arrays.copyOf(mFrameGains, size);
        }
        mFrameOffsets[mNumFrames] = offset;
        mFrameLens[mNumFrames] = len;
        mFrameGains[mNumFrames] = gain;
        mNumFrames++;
    }

    /**
     * Reads the fmt and data chunks; each frame is 1024 samples and its gain the peak of the
     * channels' mean.
     */
    private void readWav(ProgressListener listener) throws IOException {
        mFileType = "WAV";
        long fileSize = mInputFile.length();
        try (InputStream in = new BufferedInputStream(new FileInputStream(mInputFile))) {
            byte[] head = new byte[12];
            // The first 12 bytes must hold the RIFF and WAVE tags as little-endian words; a
            // shorter file or other tags throw.
            if (readUpTo(in, head, 12) < 12 || getInt(head, 0, 4) != 0x46464952 || getInt(head, 8, 4) != 0x45564157) {
                throw new IOException("Not a RIFF/WAVE file");
            }
            // pos tracks the byte offset in the file, so the frame offsets readPcm stores point
            // into the file itself.
            int pos = 12;
            byte[] chunk = new byte[8];
            while (readUpTo(in, chunk, 8) == 8) {
                pos += 8;
                int id = getInt(chunk, 0, 4);
                int size = getInt(chunk, 4, 4);
                if (id == 0x20746d66) { // "fmt "
                    // The whole fmt chunk is read, so any extension bytes beyond the first 16 are
                    // consumed too.
                    byte[] fmt = new byte[size];
                    if (readUpTo(in, fmt, size) < 16) throw new IOException("Bad fmt chunk");
                    int format = getInt(fmt, 0, 2);
                    mChannels = getInt(fmt, 2, 2);
                    mSampleRate = getInt(fmt, 4, 4);
                    mBitsPerSample = getInt(fmt, 14, 2);
                    // Only PCM (1) or extensible (0xfffe) data at 8 or 16 bits with at least one
                    // channel is accepted.
                    if ((format != 1 && format != 0xfffe) || (mBitsPerSample != 8 && mBitsPerSample != 16) || mChannels < 1) {
                        throw new IOException("Unsupported WAV encoding");
                    }
                    // Chunks are padded to an even size; the pad byte is counted in pos and
                    // skipped.
                    pos += size + (size & 1);
                    skipFully(in, size & 1);
                } else if (id == 0x61746164) { // "data"
                    if (mSampleRate == 0) throw new IOException("data before fmt");
                    // The declared size is taken as unsigned and capped at the bytes left in the
                    // file.
                    long dataSize = Math.min(size & 0xffffffffL, fileSize - pos);
                    readPcm(in, pos, dataSize, listener);
                    // Reading ends at the data chunk; any later chunks are ignored.
                    break;
                } else {
                    pos += size + (size & 1);
                    skipFully(in, size + (size & 1));
                }
            }
        }
        // Without a fmt chunk there is no sample rate, so the file is rejected.
        if (mSampleRate == 0) throw new IOException("No audio in WAV file");
        mSamplesPerFrame = WAV_SAMPLES_PER_FRAME;
        // For example, 44100 Hz stereo at 16 bits gives 1411.
        mAvgBitrateKbps = mSampleRate * mChannels * mBitsPerSample / 1000;
    }

    private void readPcm(InputStream in, int dataOffset, long dataSize, ProgressListener listener) throws IOException {
        int bytesPerSample = mBitsPerSample / 8;
        int blockAlign = bytesPerSample * mChannels;
        int frameBytes = WAV_SAMPLES_PER_FRAME * blockAlign;
        byte[] buf = new byte[frameBytes];
        long done = 0;
        while (done < dataSize) {
            // n is cut down to whole sample frames; a trailing partial block is dropped, and the
            // loop ends if nothing whole remains.
            int n = readUpTo(in, buf, (int) Math.min(frameBytes, dataSize - done));
            n -= n % blockAlign;
            if (n <= 0) break;
            int peak = 0;
            for (int i = 0; i < n; i += blockAlign) {
                int sum = 0;
                for (int c = 0; c < mChannels; c++) {
                    int at = i + c * bytesPerSample;
                    // 16-bit samples are signed little-endian; 8-bit samples are unsigned around
                    // 128, so they are centred and shifted by 8 onto the same scale, and 255
                    // becomes 32512.
                    sum += bytesPerSample == 2 ? (short) ((buf[at] & 0xff) | (buf[at + 1] << 8)) : ((buf[at] & 0xff) - 128) << 8;
                }
                // The peak is taken over the mean of the channels, so channels in opposite phase
                // can cancel out.
                peak = Math.max(peak, Math.abs(sum / mChannels));
            }
            // The offset is in bytes from the start of the file; the last frame may hold fewer
            // than 1024 samples.
            addFrame((int) (dataOffset + done), n, peak);
            done += n;
            // Progress is reported only every 64 frames; a false from the listener stops reading
            // and keeps what was read.
            if (listener != null && mNumFrames % 64 == 0 && !listener.reportProgress((double) done / dataSize)) break;
        }
    }

    /**
     * Walks the MPEG layer III frames after any ID3v2 tag; a frame's gain is the global gain of
     * its first granule. A leading Xing/Info frame is left out.
     */
    private void readMp3(ProgressListener listener) throws IOException {
        mFileType = "MP3";
        long fileSize = mInputFile.length();
        long bytes = 0;
        try (InputStream frames = new BufferedInputStream(new FileInputStream(mInputFile))) {
            // 48 bytes reach both the global gain and the Xing tag position for every header
            // layout handled below.
            byte[] h = new byte[48];
            long pos = 0;
            // The mark lets reset go back to the start when there is no ID3 tag.
            frames.mark(16);
            if (readUpTo(frames, h, 10) == 10 && h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
                // The tag size is four 7-bit bytes, plus the 10 header bytes and a 10-byte footer
                // when flag 0x10 is set; size bytes 0, 0, 2, 1 give 257, so the search for audio
                // starts at 267.
                pos = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f))
                        + ((h[5] & 0x10) != 0 ? 10 : 0);
                skipFully(frames, pos - 10);
            } else {
                frames.reset();
            }
            // pos is the file offset of the byte being examined; a 4-byte header has to fit before
            // the end of the file.
            while (pos + 4 <= fileSize) {
                // This is a peek: up to 48 bytes are read and the stream is reset, so it stays at
                // pos.
                frames.mark(64);
                int n = readUpTo(frames, h, h.length);
                frames.reset();
                if (n < 4) break;
                int version = (h[1] >> 3) & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
                int brIndex = (h[2] >> 4) & 0xf;
                int srIndex = (h[2] >> 2) & 3;
                // A frame needs the 11 sync bits, a version that is not the reserved one, layer
                // III, a usable bitrate index and a sample rate index that is not reserved;
                // anything else moves on one byte to resync.
                if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0 || version == 1 || ((h[1] >> 1) & 3) != 1
                        || brIndex == 0 || brIndex == 15 || srIndex == 3) {
                    skipFully(frames, 1);
                    pos++;
                    continue;
                }
                boolean v1 = version == 3;
                int sampleRate = MP3_SAMPLE_RATES[srIndex] >> (v1 ? 0 : version == 2 ? 1 : 2);
                int bitrate = (v1 ? MP3_BITRATES_V1 : MP3_BITRATES_V2)[brIndex];
                // Layer III frame length: MPEG 1 at 128 kbps and 44100 Hz gives 144000*128/44100 =
                // 417, plus 1 when the padding bit is set.
                int frameLen = (v1 ? 144000 : 72000) * bitrate / sampleRate + ((h[2] >> 1) & 1);
                // A frame that would run past the end of the file ends the scan.
                if (pos + frameLen > fileSize) break;
                boolean mono = ((h[3] >> 6) & 3) == 3;
                // Side information starts after the 4-byte header, plus 2 CRC bytes when the
                // protection bit is 0.
                int side = (h[1] & 1) == 0 ? 6 : 4;
                // Bit position of the first granule's global_gain: the side-info fields before it
                // take 39 (mono) or 41 bits in MPEG 1, and 30 or 31 in MPEG 2.
                int gainBit = side * 8 + (v1 ? (mono ? 39 : 41) : (mono ? 30 : 31));
                // Takes 16 bits starting at the gain's byte and shifts the 8 wanted bits down;
                // side 4 with MPEG 1 stereo gives bit 73, so byte 9 and a shift of 7.
                int gain = ((((h[gainBit / 8] & 0xff) << 8) | (h[gainBit / 8 + 1] & 0xff)) >> (8 - gainBit % 8)) & 0xff;
                // The byte where a Xing or Info tag would start, right after the side information:
                // 17 or 32 bytes in MPEG 1, 9 or 17 in MPEG 2.
                int tag = side + (v1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
                String marker = new String(h, tag, 4, "ISO-8859-1");
                // Frames carrying a Xing or Info tag are dropped only while no frame has been
                // kept; after that, every valid frame is kept.
                if (mNumFrames > 0 || !(marker.equals("Xing") || marker.equals("Info"))) {
                    addFrame((int) pos, frameLen, gain);
                    bytes += frameLen;
                }
                // These are overwritten for each valid frame, so the values from the last frame
                // read are the ones kept.
                mSampleRate = sampleRate;
                mChannels = mono ? 1 : 2;
                mSamplesPerFrame = v1 ? 1152 : 576;
                skipFully(frames, frameLen);
                pos += frameLen;
                // Progress here is measured in bytes of the file, not in frames.
                if (listener != null && mNumFrames % 64 == 0 && !listener.reportProgress((double) pos / fileSize)) break;
            }
        }
        // A file with no valid frame throws, so any MP3 SoundFile that create returns has at least
        // one frame.
        if (mNumFrames == 0) throw new IOException("No MP3 frames found");
        double seconds = (double) mNumFrames * mSamplesPerFrame / mSampleRate;
        // 100 frames of 418 bytes at 1152 samples and 44100 Hz last about 2.61 s, so 334400 bits
        // give about 128 kbps; a dropped Xing frame counts toward neither bytes nor frames.
        mAvgBitrateKbps = (int) (bytes * 8 / seconds / 1000);
    }
}
