/*
 * Stand-in for a gas-sensor device (the hardware is not on these machines). It speaks the
 * device's binary request/answer protocol on standard input and output, which
 * stubs/device-standin.sh joins to a pseudo-terminal with socat, so the program opens it like a
 * serial port. Run: java stubs/DeviceStandIn.java [--sn N] [--type 2|5] [--channels N] [--gas CODE]
 *
 * Request: [address, 0x7e, len, body, crcLo, crcHi] (or without the address byte).
 * Answer:  [0x7e, len, body, crcLo, crcHi], body[0..1] echo the request's transit and channel,
 * body[2] = code | 0x80, CRC-16/MODBUS over the body. Floats travel in the Microchip format,
 * low byte first and the exponent byte last. The device answers the search address 0xFE.
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class DeviceStandIn {

    static final int SEARCH_ADRESS = 0xFE;
    static final double[] THRESHOLDS = {20, 40, 60};
    static final double[] FACTORY_CONSES = {0, 20, 0, 0, 0};
    static final double[] FACTORY_SIGNALS = {0.4, 0.6, 0, 0, 0};
    static final int FACTORY_POINTS = 2;
    static final int[] FACTORY_SETTINGS = {0, 0, 0, 0x40, 0, 0, 0x03, 0};

    final long started = System.currentTimeMillis();
    int serialNumber = 1902001;
    int type = 2;
    int gasCode = 2;
    int unitByte = 0;
    Channel[] channels;
    int[] activeFlags = {0xFF, 0xFF, 0xFF, 0xFF};

    /** Calibration, zero and settings of one sensor channel. */
    static class Channel {
        int countPoints = FACTORY_POINTS;
        double[] conses = FACTORY_CONSES.clone();
        double[] signals = FACTORY_SIGNALS.clone();
        double zero = 0;
        int[] settings = FACTORY_SETTINGS.clone();

        boolean isFactory() {
            return countPoints == FACTORY_POINTS && Arrays.equals(conses, FACTORY_CONSES)
                    && Arrays.equals(signals, FACTORY_SIGNALS) && zero == 0
                    && Arrays.equals(settings, FACTORY_SETTINGS);
        }

        /** Linear between the calibration points (sorted by signal), extended past the ends. */
        double calibrated(double signal) {
            if (countPoints < 2) {
                return countPoints == 1 && signals[0] != 0 ? conses[0] * signal / signals[0] : 0;
            }
            Integer[] order = new Integer[countPoints];
            for (int i = 0; i < countPoints; i++) {
                order[i] = i;
            }
            Arrays.sort(order, (a, b) -> Double.compare(signals[a], signals[b]));
            int lo = order[0];
            int hi = order[1];
            for (int k = 1; k < countPoints - 1 && signal > signals[order[k]]; k++) {
                lo = order[k];
                hi = order[k + 1];
            }
            if (signals[hi] == signals[lo]) {
                return conses[lo];
            }
            return conses[lo] + (signal - signals[lo]) * (conses[hi] - conses[lo]) / (signals[hi] - signals[lo]);
        }
    }

    public static void main(String[] args) throws IOException {
        DeviceStandIn device = new DeviceStandIn();
        int countChannels = 1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            int value = Integer.parseInt(args[i + 1]);
            switch (args[i]) {
                case "--sn": device.serialNumber = value; break;
                case "--type": device.type = value; break;
                case "--channels": countChannels = value; break;
                case "--gas": device.gasCode = value; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (device.type != 5) {
            countChannels = 1;
        }
        device.channels = new Channel[countChannels];
        for (int i = 0; i < countChannels; i++) {
            device.channels[i] = new Channel();
        }
        System.err.println("device stand-in: SN " + device.serialNumber + ", type " + device.type
                + ", channels " + countChannels + ", gas code " + device.gasCode);
        device.serve(new DataInputStream(System.in), System.out);
    }

    void serve(DataInputStream in, OutputStream out) throws IOException {
        try {
            while (true) {
                int first = in.readUnsignedByte();
                int adress = -1;
                if (first != 0x7e) {
                    adress = first;
                    if (in.readUnsignedByte() != 0x7e) {
                        continue;
                    }
                }
                int[] body = new int[in.readUnsignedByte()];
                for (int i = 0; i < body.length; i++) {
                    body[i] = in.readUnsignedByte();
                }
                int crc = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                if (body.length < 3 || crc != crc16(body) || (adress != -1 && adress != SEARCH_ADRESS)) {
                    continue;
                }
                int[] answer = answer(body);
                if (answer != null) {
                    byte[] frame = frame(answer);
                    // A real device needs about 1 ms a byte at 9600 baud to send its answer.
                    sleep(frame.length);
                    out.write(frame);
                    out.flush();
                }
            }
        } catch (EOFException ex) {
            System.err.println("device stand-in: port closed");
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Seconds since start: the signal drifts smoothly with time. */
    double signal(int channelNum) {
        double t = (System.currentTimeMillis() - started) / 1000.0;
        return 0.5 + 0.05 * Math.sin(2 * Math.PI * t / 40 + channelNum);
    }

    int[] answer(int[] body) {
        int code = body[2];
        int channelNum = body[1];
        Channel channel = channelNum >= 1 && channelNum <= channels.length ? channels[channelNum - 1] : null;
        int[] head = {body[0], body[1], code | 0x80};
        switch (code) {
            case 0x24:
                return concat(head, searchData());
            case 0x1B:
                if (channel == null) {
                    return null;
                }
                double signal = signal(channelNum);
                double cons = channel.calibrated(signal) - channel.zero;
                int status = 0x90;
                for (int i = 0; i < THRESHOLDS.length; i++) {
                    if (cons >= THRESHOLDS[i]) {
                        status |= 1 << i;
                    }
                }
                double temperature = 25 + signal;
                return concat(head, new int[]{status}, pic(signal), pic(cons),
                        new int[]{gasCode, 1, channelNum}, pic(0), pic(0), pic(signal), pic(temperature),
                        pic(0), pic(0), pic(0), pic(0));
            case 0x17:
                if (channel == null) {
                    return null;
                }
                int[] points = {gasCode, unitByte, channel.countPoints};
                for (double c : channel.conses) {
                    points = concat(points, pic(c));
                }
                for (double s : channel.signals) {
                    points = concat(points, pic(s));
                }
                return concat(head, points);
            case 0x18:
                if (channel == null) {
                    return null;
                }
                gasCode = body[4];
                unitByte = body[5];
                channel.countPoints = body[6];
                for (int i = 0; i < 5; i++) {
                    channel.conses[i] = fromPic(body, 7 + 4 * i);
                    channel.signals[i] = fromPic(body, 27 + 4 * i);
                }
                return echo(body);
            case 0x14:
                if (channel == null) {
                    return null;
                }
                channel.zero = channel.calibrated(signal(channelNum));
                return head;
            case 0x13:
                if (channel == null) {
                    return null;
                }
                int result = channel.isFactory() ? 0 : 1;
                channels[channelNum - 1] = new Channel();
                return concat(head, new int[]{result});
            case 0x0B:
                return channel == null ? null : concat(head, channel.settings);
            case 0x0C:
                if (channel == null) {
                    return null;
                }
                channel.settings = Arrays.copyOfRange(body, 4, body.length);
                return echo(body);
            case 0x33:
                return concat(head, activeFlags);
            case 0x34:
                activeFlags = Arrays.copyOfRange(body, 4, 8);
                return echo(body);
            case 0x30:
            case 0x10:
                return echo(body);
            default:
                return null;
        }
    }

    int[] searchData() {
        int[] data = new int[68 + 3 * channels.length];
        data[0] = type;
        data[4] = serialNumber & 0xFF;
        data[5] = (serialNumber >> 8) & 0xFF;
        data[6] = (serialNumber >> 16) & 0xFF;
        String text = String.format("%-60s", "СТЕНД  " + serialNumber + "  ДАТЧИК");
        byte[] textBytes = text.getBytes(Charset.forName("windows-1251"));
        for (int i = 0; i < 60; i++) {
            data[7 + i] = textBytes[i] & 0xFF;
        }
        data[67] = channels.length;
        for (int i = 0; i < channels.length; i++) {
            data[68 + 3 * i] = gasCode;
            data[69 + 3 * i] = unitByte;
        }
        return data;
    }

    static int[] echo(int[] body) {
        int[] answer = body.clone();
        answer[2] |= 0x80;
        return answer;
    }

    static byte[] frame(int[] body) {
        int crc = crc16(body);
        byte[] frame = new byte[body.length + 4];
        frame[0] = 0x7e;
        frame[1] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            frame[2 + i] = (byte) body[i];
        }
        frame[body.length + 2] = (byte) crc;
        frame[body.length + 3] = (byte) (crc >> 8);
        return frame;
    }

    /** CRC-16/MODBUS: start 0xFFFF, reflected polynomial 0xA001. */
    static int crc16(int[] data) {
        int crc = 0xFFFF;
        for (int b : data) {
            crc ^= b;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /** Microchip float: exponent byte, then sign and the 23-bit fraction; sent low byte first. */
    static int[] pic(double value) {
        int bits = Float.floatToIntBits((float) value);
        if (value == 0) {
            return new int[4];
        }
        int exponent = (bits >>> 23) & 0xFF;
        int sign = bits >>> 31;
        return new int[]{bits & 0xFF, (bits >> 8) & 0xFF, (sign << 7) | ((bits >> 16) & 0x7F), exponent};
    }

    static double fromPic(int[] data, int start) {
        if (data[start] == 0 && data[start + 1] == 0 && data[start + 2] == 0 && data[start + 3] == 0) {
            return 0;
        }
        int sign = data[start + 2] >> 7;
        int bits = (sign << 31) | (data[start + 3] << 23) | ((data[start + 2] & 0x7F) << 16)
                | (data[start + 1] << 8) | data[start];
        return Float.intBitsToFloat(bits);
    }

    static int[] concat(int[]... parts) {
        int[] result = new int[0];
        for (int[] part : parts) {
            int old = result.length;
            result = Arrays.copyOf(result, old + part.length);
            System.arraycopy(part, 0, result, old, part.length);
        }
        return result;
    }
}
