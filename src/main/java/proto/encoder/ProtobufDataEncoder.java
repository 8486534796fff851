package proto.encoder;

import app.location.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufDataEncoder implements m2.e {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final m2.c_2 KEY_DESCRIPTOR =
          new m2.c_2("key", MiscUtils.unmodifiableCopy(MiscUtils.singletonMap(Protobuf.class, new ProtobufTag(1))));
    public static final m2.c_2 VALUE_DESCRIPTOR =
          new m2.c_2("value", MiscUtils.unmodifiableCopy(MiscUtils.singletonMap(Protobuf.class, new ProtobufTag(2))));
    public static final o2.a_2 DEFAULT_CONTEXT = new o2.a_2(1);
    public static final o2.a_2 defaultMapEncoder = DEFAULT_CONTEXT;
    
    public final ValueEncoderContext valueContext = new ValueEncoderContext(this);
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final o2.a_2 fallbackEncoder;
    public OutputStream out;

    public ProtobufDataEncoder(ByteArrayOutputStream output, HashMap objectEncoders, HashMap valueEncoders, o2.a_2 fallbackEncoder) {
        this.out = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }


    /**
     * Two passes: the first runs the encoder into a counting stream only to learn the body length,
     * the second writes tag, length and body. The object encoder must produce identical bytes both
     * times.
     */
    public void encodeNestedObject(m2.d_2 objectEncoder, m2.c_2 field, Object obj, boolean skipDefault) throws IOException {
        long size;
        try (CountingOutputStream countingStream = new CountingOutputStream()) {
            countingStream.length = 0L;
            OutputStream previous = this.out;
            this.out = countingStream;
            try {
                objectEncoder.a(obj, this);
            } finally {
                // Restored even when the encoder throws, so later writes never go to the counter.
                this.out = previous;
            }
            size = countingStream.length;
        }
        // An empty nested message is left out entirely when defaults are skipped.
        if (skipDefault && size == 0) {
            return;
        }
        writeVarint32(getTag(field) << 3 | 2);
        writeVarint64(size);
        objectEncoder.a(obj, this);
    }


    //obj의 타입에 따라 알맞은 방식으로 field에 인코딩하여 out에 쓴다.
    public void encodeObject(m2.c_2 field, Object obj, boolean skipDefault) throws IOException {
    //obj가 null이면 바로 리턴한다. 
        if (obj == null) {
            return;
        }
    //문자열은 UTF-8 바이트로 바꾸어 길이와 함께 쓴다.
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            //skipDefault가 true이고 문자열이 비어 있으면 건너뛴다.
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            writeVarint32(getTag(field) << 3 | 2);
            byte[] encoded = charSequence.toString().getBytes(UTF8_CHARSET);
            writeVarint32(encoded.length);
            out.write(encoded);
          return;
        }
        //Collection이 상속받은 요소들의 요소마다 확인하여 각각에 대해 재귀적으로 encodeObject 메서드를 호출한다.
        if (obj instanceof Collection) {
            for (Object entry : ((Collection) obj)) {
                    // Each element repeats the same field tag; skipDefault is false so zero or
                    // empty elements still appear and the count is kept.
                    encodeObject(field, entry, false);
            }
            return;
        }
        //obj이 Map인경우에는 Map에 포함된 모든 키-값 쌍을 순회하면서 각 엔트리에 대한 인코딩 처리를 수행한다.
        if (obj instanceof Map) {
            //각 엔트리는 DEFAULT_CONTEXT로 중첩 메시지로 인코딩한다.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                    // Each entry becomes its own length-delimited message under the field's tag,
                    // empty ones included.
                    encodeNestedObject(DEFAULT_CONTEXT, field, entry, false);
            }
            return;
        }
        //Double인 경우, Double 값을 바이트 배열로 변환한 후 변환된 바이트 배열을 out에 씀
        if (obj instanceof Double) {
            double val = (double) obj;
            //skipDefault가 false이거나 val이 0이 아닐 때만 쓴다.
            if (!skipDefault || val != 0) {
                // Wire type 1: eight fixed bytes.
                writeVarint32(getTag(field) << 3 | 1);
                //Double의 크기인 8바이트를 리틀엔디안 순서로 쓴다.
                ByteBuffer buf = ByteBuffer.allocate(Double.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN);
                buf.putDouble(val);
                out.write(buf.array());
            }
            return;
        }
        //Float 데이터인 경우, Float에 대해서도 동일하게 바이트 배열로 변환해주는 작업을 진행함 
        if (obj instanceof Float) {
            float val = (float) obj;
            if (!skipDefault || val != 0) {
                // Wire type 5: four fixed bytes, little-endian.
                writeVarint32(getTag(field) << 3 | 5);
                ByteBuffer buf = ByteBuffer.allocate(Float.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN);
                buf.putFloat(val);
                out.write(buf.array());
            }
            return;
        }
        //num인 경우, 해당 숫자 값을 protocol buffer 인코딩에 맞게 변환하여 이를 out에 씀
        if (obj instanceof Number) {
            // Must follow the Double and Float checks, since longValue drops fractions. Negative
            // values are sign-extended, so -1 takes ten bytes.
            long val = ((Number) obj).longValue();
            if (!skipDefault || val != 0) {
                writeVarint32(getTag(field) << 3);
                writeVarint64(val);
            }
            return;
        }
        //booelan인 경우, true 또는 false 값을 프로토콜 버퍼 인코딩에 맞게 변환하여 이를 out에 씀
        if (obj instanceof Boolean) {
            encodeIntField(field, ((boolean) obj) ? 1 : 0, skipDefault);
            return;
        }
        //byteArray인 경우, 바이트 배열을 protocol buffer의 길이 구분 필드 형태로 변환하여 out에 씀
        if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            if (skipDefault && bytes.length == 0) {
                return;
            }
            writeVarint32(getTag(field) << 3 | 2);
            writeVarint32(bytes.length);
            out.write(bytes);
            return;
        }
        Class<?> clazz = obj.getClass();
        //obj의 클래스에 등록된 객체 인코더가 있으면 중첩 메시지로 인코딩한다.
        m2.d_2 objectEncoder = (m2.d_2) objectEncoders.get(clazz);
        if (objectEncoder != null) {
            encodeNestedObject(objectEncoder, field, obj, skipDefault);
            return;
        }
        //obj의 클래스에 등록된 값 인코더가 있으면 valueContext로 인코딩한다.
        m2.a_2 valueEncoder = (m2.f_2) valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            ValueEncoderContext ctx = valueContext;
            // The single shared context is reset before each use.
            ctx.valueAdded = false;
            ctx.field = field;
            ctx.skipDefault = skipDefault;
            valueEncoder.a(obj, ctx);
            return;
        }
        //Encodable이면 encode()가 돌려준 정수를 varint 필드로 쓴다.
        if (obj instanceof Encodable) {
            // Encodable and enum values always drop 0, whatever skipDefault the caller passed.
            encodeIntField(field, ((Encodable) obj).encode(), /*skipDefault=*/ true);
            return;
        }
        //enum값을 encodeIntField로 int형으로 해석할 수 있게 변환시켜준다. 
        if (obj instanceof Enum<?>) {
            // The ordinal is written, so reordering enum constants changes the encoded data.
            encodeIntField(field, ((Enum<?>) obj).ordinal(), /*skipDefault=*/ true);
            return;
        }
        //data가 일반 객체인 경우 불러온 fallbackEncoder에 따라 객체를 재귀적으로 인코딩한다.
        encodeNestedObject(fallbackEncoder, field, obj, skipDefault);
    }

    //기본값은 건너뛰고 field에 obj를 인코딩한다.
    @Override
    public m2.e a(m2.c_2 field, Object obj) throws IOException {
        encodeObject(field, obj, /*skipDefault=*/ true);
        return this;
    }

    public void encodeIntField(m2.c_2 field, int data, boolean skipDefault) throws IOException {
        if (skipDefault && data == 0) {
            return;
        }
        int tag = getTag(field);
        writeVarint32(tag << 3);
        // A negative data goes through the 32-bit varint and takes five bytes, not ten.
        writeVarint32(data);
    }

    //기본값 0은 건너뛰고 field에 int 값을 인코딩한다.
    @Override
    public m2.e d(m2.c_2 field, int value) throws IOException {
        encodeIntField(field, value, /*skipDefault=*/ true);
        return this;
    }

    //기본값 0은 건너뛰고 field에 long 값을 인코딩한다.
    @Override
    public m2.e c(m2.c_2 field, long data) throws IOException {
        // Zero is always skipped here.
        if (data != 0) {
            int tag = getTag(field);
            writeVarint32(tag << 3);
            writeVarint64(data);
        }
    return this;
    }

    //field의 @Protobuf 설정에서 태그 번호를 가져온다.
    public static int getTag(m2.c_2 field) {
        Protobuf annotation = (Protobuf) field.b.get(Protobuf.class);
        if (annotation != null) {
            // Assumes the stored annotation is a ProtobufTag.
            return ((ProtobufTag) annotation).tag;
        }
        throw new m2.b_2("Field has no @Protobuf config");
    }

    //val을 varint로 쓴다. 0..127이면 1바이트, 그 외에는 최대 5바이트를 쓴다.
    public void writeVarint32(int val) throws IOException {
        while (true) {
            // The unsigned shift makes negatives terminate. Example: 300 gives 0xAC then 0x02; -1
            // gives four 0xFF bytes and then 0x0F.
            if ((val & ~0x7F) == 0) {
                out.write(val);
                return;
            } else {
                out.write((val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }

    //long 값을 varint로 쓴다.
    public void writeVarint64(long val) throws IOException {
        while (true) {
            // Up to ten bytes; out.write keeps only the low eight bits of each int.
            if ((val & ~0x7FL) == 0) {
                out.write((int) val);
                return;
            } else {
                out.write(((int) val & 0x7F) | 0x80);
                val >>>= 7;
            }
        }
    }
}
