/*
 * Reads and writes the MPEG-4 AudioSpecificConfig bit layout to get an AAC stream's sample rate
 * and channel count. parseAudioSpecificConfig reads fields from a ParsableBitArray in stream
 * order. It uses readSampleRate for each rate field and the two lookup tables to turn indices into
 * values, and parseConfig wraps raw bytes for it. buildAudioSpecificConfig packs the three leading
 * fields the other way, into two bytes. Anything thrown during parsing, checked or not, leaves
 * through sneakyThrow unchanged.
 */
package audio;

import android.util.Pair;

import checks.Assertions;

import com.velbevel.goiptv.R;

import parsing.ParsableBitArray;

import errors.ParserException;

import strings.StringConcat;

public final class AacUtil {
    public static final int[] MK_ATTRS = {R.attr.mk_color, R.attr.mk_type};
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};
    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    // -1 marks a channel configuration that has no fixed channel count
    public static final int[] CHANNEL_COUNTS = {0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1};

    public static Pair<Integer, Integer> parseAudioSpecificConfig(ParsableBitArray bitArray, boolean forceReadToEnd) {
        try {
            // An object type of 31 is an escape: the real type is 32 plus the next six bits, so 31
            // followed by 000001 gives 33.
            int audioObjectType = bitArray.readBits(5);
            if (audioObjectType == 31) {
                audioObjectType = bitArray.readBits(6) + 32;
            }
            int sampleRate = readSampleRate(bitArray);
            int channelConfiguration = bitArray.readBits(4);
            // Types 5 and 29 carry a second rate field and a second object type after the channel
            // field. The later rate replaces the first, and the channel field is read again only
            // when the inner type is 22.
            if (audioObjectType == 5 || audioObjectType == 29) {
                sampleRate = readSampleRate(bitArray);
                audioObjectType = bitArray.readBits(5);
                if (audioObjectType == 31) {
                    audioObjectType = bitArray.readBits(6) + 32;
                }
                if (audioObjectType == 22) {
                    channelConfiguration = bitArray.readBits(4);
                }
            }
            // Type-specific fields are walked and checked only when forceReadToEnd is set;
            // otherwise reading stops right after the leading fields.
            if (forceReadToEnd) {
                if (audioObjectType != 1 && audioObjectType != 2 && audioObjectType != 3 && audioObjectType != 4 && audioObjectType != 6 && audioObjectType != 7 && audioObjectType != 17) {
                    switch (audioObjectType) {
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            break;
                        default:
                            throw new ParserException(StringConcat.concat("Unsupported audio object type: ", audioObjectType));
                    }
                }
                // Skips a one-bit flag, then a 14-bit field that is present only when the
                // following bit is set.
                bitArray.skipBits(1);
                if (bitArray.readBit()) {
                    bitArray.skipBits(14);
                }
                boolean extensionFlag = bitArray.readBit();
                // A channel configuration of 0 is rejected on this path, while the short path lets
                // it through and gives a count of 0.
                if (channelConfiguration == 0) {
                    throw new UnsupportedOperationException();
                }
                if (audioObjectType == 6 || audioObjectType == 20) {
                    bitArray.skipBits(3);
                }
                if (extensionFlag) {
                    if (audioObjectType == 22) {
                        bitArray.skipBits(16);
                    }
                    if (audioObjectType == 17 || audioObjectType == 19 || audioObjectType == 20 || audioObjectType == 23) {
                        bitArray.skipBits(3);
                    }
                    bitArray.skipBits(1);
                }
                switch (audioObjectType) {
                    case 17:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        // Types 17 and 19 to 23 end with a two-bit field, and the values 2 and 3
                        // raise a ParserException.
                        int epConfig = bitArray.readBits(2);
                        if (epConfig == 2 || epConfig == 3) {
                            throw new ParserException(StringConcat.concat("Unsupported epConfig: ", epConfig));
                        }
                }
            }
            // The four-bit field is 0 to 15, so it always indexes the 16-entry table. For example
            // 7 gives 8 channels, while 8, 9, 10, 13 and 15 map to -1 and fail the check.
            int channelCount = CHANNEL_COUNTS[channelConfiguration];
            Assertions.checkArgument(channelCount != -1);
            return Pair.create(Integer.valueOf(sampleRate), Integer.valueOf(channelCount));
        } catch (Throwable thrown) {
            // Anything thrown above, including ParserException and failed argument checks, is
            // rethrown as is.
            throw sneakyThrow(thrown);
        }
    }

    public static int readSampleRate(ParsableBitArray bitArray) {
        int sampleRateIndex = bitArray.readBits(4);
        // Index 15 means the rate is written out in the next 24 bits instead of being looked up.
        if (sampleRateIndex == 15) {
            return bitArray.readBits(24);
        }
        // SAMPLE_RATES has 13 entries, so indices 13 and 14 fail the check; index 3 yields 48000.
        Assertions.checkArgument(sampleRateIndex < 13);
        return SAMPLE_RATES[sampleRateIndex];
    }

    // True only when the start code is followed by at least one more byte
    public static boolean hasNalStartCode(byte[] data, int offset) {
        if (data.length - offset <= NAL_START_CODE.length) {
            return false;
        }
        for (int i = 0; i < NAL_START_CODE.length; i++) {
            if (data[offset + i] != NAL_START_CODE[i]) {
                return false;
            }
        }
        return true;
    }

    public static Pair<Integer, Integer> parseConfig(byte[] config) {
        // Reads only the object type, rate and channel fields, so type-specific fields are not
        // validated.
        return parseAudioSpecificConfig(new ParsableBitArray(config), false);
    }

    public static byte[] buildAudioSpecificConfig(int audioObjectType, int sampleRateIndex, int channelConfiguration) {
        // The layout is 5 type bits, 4 index bits split across the byte boundary, 4 channel bits
        // and 3 zero bits. Type 2, index 4, config 2 gives 0x12 0x10. Only the low five bits of
        // the type are kept.
        return new byte[]{(byte) (audioObjectType << 3 & 0xf8 | sampleRateIndex >> 1 & 7), (byte) (sampleRateIndex << 7 & 0x80 | channelConfiguration << 3 & 0x78)};
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
