/*
 * Converts one WAV recording to MP3 on a worker thread that onStartCommand starts, under the class
 * lock, so a second request waits for the first. convert works out the paths and publishes them in
 * the static volatile fields for other classes to compare against, then runs encode. Only when
 * encoding succeeds does it point the recording's row at the MP3 and delete the WAV. encode parses
 * the RIFF chunks itself, feeds whole PCM frames to an encoder that newLame builds, and checks
 * cancelConversion between blocks. After encoding, convert handles a cancel, then a pending
 * rename, then the sync setting, in that order.
 */
package com.belnelio.recorderpro.audio;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;
import com.belnelio.recorderpro.filemenu.FileNameUtils;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.provider.RecorderProvider;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a saved WAV recording to MP3 (extras "convertFile", the file name in the recording
 * directory, and "modifiedTime"), points its row at the MP3 and removes the WAV. One conversion
 * runs at a time, on a background thread.
 */
public class ConverterService extends Service {
  /**
   * Set true by convert just before encoding and set false once the row update is done or has
   * failed, so it is already false while the cancel and rename steps run.
   */
  public static volatile boolean isConverting;
  // "/name.wav", as DeleteRecordingTask compares it
  public static volatile String convertingFileName;
  // full path of the WAV, as RenameTask compares it
  public static volatile String convertingPath;
  // set by a delete during conversion: the output and the WAV are removed
  public static volatile boolean cancelConversion;
  // set by a rename during conversion: pendingRenameName is the new name, applied when done
  public static volatile boolean renamePending;
  /**
   * Read only while renamePending is set, and cleared after use even when no row was found.
   */
  public static volatile String pendingRenameName;

  /**
   * Samples per channel in each block: 16-bit stereo reads 4608 × 4 = 18432 bytes at a time.
   */
  private static final int SAMPLES_PER_READ = 4608;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    final String fileName = intent.getStringExtra("convertFile");
    // Without this extra, the row's modified time is the moment the command arrived.
    final long modifiedTime = intent.getLongExtra("modifiedTime", System.currentTimeMillis());
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The lock runs conversions one after another, so the shared static fields always describe
        // a single file.
        synchronized (ConverterService.class) {
          convert(fileName, modifiedTime);
        }
        // stopSelf(startId) stops the service only if no later start command has arrived, so a
        // queued conversion keeps it running.
        stopSelf(startId);
      }
    }).start();
    return START_NOT_STICKY;
  }

  void convert(String fileName, long modifiedTime) {
    // For example, "/rec 1.wav" gives name "rec 1.wav" and baseName "rec 1", so the MP3 is
    // "<dir>/rec 1.mp3"; a name without '.' is used whole as baseName.
    String name = fileName.substring(fileName.lastIndexOf('/') + 1);
    String baseName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    String dir = RecordingDirectory.getDirectory();
    String wavPath = dir + "/" + name;
    String mp3Title = "/" + baseName + ".mp3";
    String mp3Path = dir + mp3Title;
    File wav = new File(wavPath);
    File mp3 = new File(mp3Path);

    SharedPreferences prefs = getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
    int bitrate = prefs.getInt("mp3bitrate", 128);

    // Cleared before the names are published, so a flag still set from before this run cannot
    // cancel it.
    cancelConversion = false;
    convertingFileName = "/" + name;
    convertingPath = wavPath;
    isConverting = true;

    boolean encoded = false;
    int recordId = -1;
    try {
      encoded = encode(wav, mp3, bitrate);
      if (encoded) {
        // The id is looked up by the WAV path before the update below rewrites url to the MP3
        // path; after that update this query would no longer match.
        Cursor cursor = getContentResolver().query(RecorderProvider.AUDIO_URI,
            new String[]{"_id"}, "url = ?", new String[]{wavPath}, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            recordId = cursor.getInt(0);
          }
          cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("url", mp3Path);
        values.put("title", mp3Title);
        values.put("format", "mp3");
        values.put("mime_type", "audio/mpeg");
        values.put("size", mp3.length());
        values.put("modified", modifiedTime);
        getContentResolver().update(RecorderProvider.AUDIO_URI, values, "url = ?",
            new String[]{wavPath});
        wav.delete();
        getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);
      }
    } catch (IOException e) {
      // An unreadable header, an encoder refusal or a write error ends up here: the partial MP3 is
      // removed, and the WAV and its row are left as they were.
      ErrorLogger.logError(e);
      mp3.delete();
    }
    isConverting = false;

    // A delete may also have come after the row was updated.
    if (cancelConversion) {
      mp3.delete();
      wav.delete();
      cancelConversion = false;
      renamePending = false;
      return;
    }
    if (!encoded) {
      return;
    }
    // The recorder card's share, rename and delete now act on the MP3.
    if (FileNameUtils.isSameBaseName(RecorderApplication.cardRecordingPath, wavPath)) {
      RecorderApplication.cardRecordingPath = mp3Path;
      RecorderApplication.cardRecordingTitle = mp3Title;
    }

    if (renamePending) {
      renamePending = false;
      // recordId stays -1 when no row had the WAV path, and then the rename is dropped.
      if (recordId != -1) {
        FileActions.renameConvertedRecording(this, recordId, mp3Path, mp3Title, pendingRenameName);
      }
      pendingRenameName = null;
    }

    // As RecordingFinishTask does for a WAV recording.
    if (!prefs.getString("sync", "disabled").equals("disabled")) {
      Intent sync = new Intent(getApplicationContext(), CloudService.class);
      sync.putExtra("method", "push");
      startService(sync);
    }
  }

  /**
   * Encodes a 8- or 16-bit PCM WAV at its own rate and channels. Returns false when
   * cancelConversion was set on the way (the output is then incomplete).
   */
  static boolean encode(File wav, File mp3, int bitrate) throws IOException {
    DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav)));
    try {
      // RIFF header, then chunks up to "data"
      byte[] id = new byte[4];
      // The RIFF id, the size and the form type are read and discarded without being checked.
      in.readFully(id);
      readIntLE(in);
      in.readFully(id);
      // These defaults stay in effect when no "fmt " chunk comes before "data": 16-bit mono at
      // 44100 Hz.
      int channels = 1;
      int sampleRate = 44100;
      int bits = 16;
      long dataSize;
      while (true) {
        in.readFully(id);
        // The mask makes the size unsigned, so a size field of 0xFFFFFFFF becomes 4294967295
        // instead of -1.
        long size = readIntLE(in) & 0xffffffffL;
        String chunk = new String(id, "US-ASCII");
        if (chunk.equals("fmt ")) {
          // Fields in order: format tag (skipped), channels, sample rate, byte rate (skipped),
          // block align (skipped), bits per sample.
          readShortLE(in);
          channels = readShortLE(in);
          sampleRate = readIntLE(in);
          readIntLE(in);
          readShortLE(in);
          bits = readShortLE(in);
          // The fields read above take 16 bytes; a larger chunk, for example size 18, has its
          // remaining 2 bytes skipped.
          in.skipBytes((int) (size - 16));
        } else if (chunk.equals("data")) {
          dataSize = Math.min(size, wav.length());
          break;
        } else {
          // An odd-sized chunk carries one pad byte, so a 5-byte chunk skips 6.
          in.skipBytes((int) (size + (size & 1)));
        }
      }

      Lame lame = newLame();
      LameGlobalFlags gfp = lame.lame_init();
      gfp.num_channels = channels;
      gfp.in_samplerate = sampleRate;
      gfp.brate = bitrate;
      gfp.quality = 5;
      gfp.bWriteVbrTag = false;
      gfp.write_id3tag_automatic = false;
      // A negative result becomes an IOException before any output file has been created.
      if (lame.lame_init_params(gfp) < 0) {
        throw new IOException("mp3 encoder refused " + sampleRate + " Hz, " + channels
            + " channels, " + bitrate + " kbps");
      }

      int bytesPerSample = bits / 8;
      int frameBytes = bytesPerSample * channels;
      byte[] pcm = new byte[SAMPLES_PER_READ * frameBytes];
      int[] left = new int[SAMPLES_PER_READ];
      int[] right = new int[SAMPLES_PER_READ];
      // 1.25 × 4608 + 7200 = 12960 bytes, the capacity passed to every encode and flush call.
      byte[] out = new byte[(int) (1.25 * SAMPLES_PER_READ) + 7200];
      OutputStream mp3Out = new FileOutputStream(mp3);
      try {
        long remaining = dataSize;
        // A tail shorter than one frame is never read.
        while (remaining >= frameBytes) {
          // Checked once per block; on cancel both streams are still closed by the finally blocks,
          // and convert deletes the partial output.
          if (cancelConversion) {
            return false;
          }
          // Only whole frames are requested: with 4-byte frames and 10 bytes remaining, want is 8.
          int want = (int) Math.min(pcm.length, remaining - remaining % frameBytes);
          int got = 0;
          int n;
          // read may return fewer bytes than asked for, so this loop keeps reading until want is
          // reached or the stream ends.
          while (got < want && (n = in.read(pcm, got, want - got)) > 0) {
            got += n;
          }
          int samples = got / frameBytes;
          // No whole frame means the file ended early; the encoder is then flushed with what it
          // already holds.
          if (samples == 0) {
            break;
          }
          remaining -= got;
          for (int i = 0; i < samples; i++) {
            int offset = i * frameBytes;
            left[i] = sample(pcm, offset, bits);
            right[i] = channels > 1 ? sample(pcm, offset + bytesPerSample, bits) : left[i];
          }
          int written = lame.lame_encode_buffer_int(gfp, left, right, samples, out, 0, out.length);
          mp3Out.write(out, 0, written);
        }
        int written = lame.lame_encode_flush(gfp, out, 0, out.length);
        mp3Out.write(out, 0, written);
        lame.lame_close(gfp);
      } finally {
        mp3Out.close();
      }
    } finally {
      in.close();
    }
    // A cancel set after the last block still reports failure.
    return !cancelConversion;
  }

  /** A PCM sample scaled to the full int range, as the encoder takes it. */
  private static int sample(byte[] pcm, int offset, int bits) {
    // 8-bit WAV samples are unsigned, with 128 as silence: byte 200 gives (200 − 128) << 24.
    // 16-bit samples are little-endian and the signed high byte carries the sign, so bytes 0x00
    // 0x80 give Integer.MIN_VALUE and 0xFF 0x7F give 0x7FFF0000.
    if (bits == 8) {
      return ((pcm[offset] & 0xff) - 128) << 24;
    }
    return ((pcm[offset] & 0xff) << 16) | (pcm[offset + 1] << 24);
  }

  /** The encoder's modules, connected the way the library's own front end does it. */
  private static Lame newLame() {
    // A new set of modules on every call, so no encoder state carries over from one file to the
    // next.
    Lame lame = new Lame();
    GainAnalysis ga = new GainAnalysis();
    BitStream bs = new BitStream();
    Presets p = new Presets();
    QuantizePVT qupvt = new QuantizePVT();
    Quantize qu = new Quantize();
    VBRTag vbr = new VBRTag();
    Version ver = new Version();
    ID3Tag id3 = new ID3Tag();
    Reservoir rv = new Reservoir();
    Takehiro tak = new Takehiro();
    MPGLib mpg = new MPGLib();
    Interface intf = new Interface();
    Common common = new Common();
    lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
    bs.setModules(ga, mpg, ver, vbr);
    id3.setModules(bs, ver);
    p.setModules(lame);
    qu.setModules(bs, rv, qupvt, tak);
    qupvt.setModules(tak, rv, lame.enc.psy);
    rv.setModules(bs);
    tak.setModules(qupvt);
    vbr.setModules(lame, bs, ver);
    mpg.setModules(intf, common);
    intf.setModules(vbr, common);
    return lame;
  }

  private static int readIntLE(DataInputStream in) throws IOException {
    return Integer.reverseBytes(in.readInt());
  }

  private static int readShortLE(DataInputStream in) throws IOException {
    // The mask keeps the result in 0..65535: bytes 0x01 0x00 give 1, and 0xFF 0xFF give 65535
    // instead of -1.
    return Short.reverseBytes(in.readShort()) & 0xffff;
  }
}
