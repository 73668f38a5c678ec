/*
 * Plain JUnit tests, with no Robolectric app, for the helper classes. They cover date pattern
 * conversion, masking digits with stars, padding serial numbers, writing a pay result as JSON, and
 * encoding receipt fields as GB2312 bytes for the printer.
 */
package com.td.slkdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.td.slkdb.model.reponse.PayResultResponse;
import com.td.slkdb.utils.PayResult2Json;
import com.td.slkdb.utils.PrinterDataUtils;
import com.td.slkdb.utils.string.DateUtils;
import com.td.slkdb.utils.string.NumberUtils;
import com.td.slkdb.utils.string.SerialNumberUtils;

import org.junit.Test;

import java.nio.charset.Charset;

public class UtilsTest {

    @Test
    public void dateConvertsBetweenPatternsIgnoresTrailingTextAndGivesNullForNoDate() {
        // The first argument is the output pattern and the second the input pattern:
        // "20160704154022" under T1 becomes "2016-07-04 15:40:22" under T.
        assertEquals("2016-07-04 15:40:22", DateUtils.strToDate(DateUtils.T, DateUtils.T1, "20160704154022"));
        // Text after the date is ignored, and an empty string gives null.
        assertEquals("20160704154022", DateUtils.strToDate(DateUtils.T1, DateUtils.T, "2016-07-04 15:40:22 xyz"));
        assertNull(DateUtils.strToDate(DateUtils.T, DateUtils.T1, ""));
    }

    @Test
    public void starsMaskTheMiddleDigits() {
        // Keeps that many characters at each end: 22 ones with 5 kept give 5 ones, 12 stars and 5
        // ones. Empty or null input gives null.
        assertEquals("11111************11111", NumberUtils.replaceWithStar("1111111111111111111111", 5));
        assertEquals("138*****678", NumberUtils.replaceWithStar("13812345678", 3));
        assertNull(NumberUtils.replaceWithStar("", 5));
        assertNull(NumberUtils.replaceWithStar(null, 5));
    }

    @Test
    public void serialNumbersArePaddedToSix() {
        // Pads to six characters: 42 becomes "000042", longer numbers stay as they are, and the
        // minus sign counts toward the six, so -5 becomes "-00005".
        assertEquals("000042", SerialNumberUtils.getSerialNumber(42));
        assertEquals("1234567", SerialNumberUtils.getSerialNumber(1234567));
        assertEquals("-00005", SerialNumberUtils.getSerialNumber(-5));
    }

    @Test
    public void payResultIsWrittenAsJsonWithItsTextQuoted() {
        // The parsed response is written back out in the same field order. rows comes out as 1.0
        // while total stays 2, so the two fields are not written the same way.
        PayResultResponse response = new Gson().fromJson("{\"rows\":1,\"total\":2,\"rspcod\":\"200\",\"rspmsg\":\"ok\","
                + "\"url\":\"\",\"obj\":{\"sign\":\"s\",\"orderNumberdata\":\"O1\",\"cod\":\"00\",\"terminalno\":\"T\","
                + "\"merchantNamedata\":\"M\",\"payType\":\"P\",\"ord\":\"O1\",\"order_amt\":\"0.01\",\"msg\":\"m\","
                + "\"order_type\":\"2\",\"dateTimedata\":\"D\"}}", PayResultResponse.class);
        assertEquals("{\"rows\":1.0,\"total\":2,\"rspcod\":\"200\",\"rspmsg\":\"ok\",\"url\":\"\",\"obj\":{\"sign\":\"s\","
                + "\"orderNumberdata\":\"O1\",\"cod\":\"00\",\"terminalno\":\"T\",\"merchantNamedata\":\"M\",\"payType\":\"P\","
                + "\"ord\":\"O1\",\"order_amt\":\"0.01\",\"msg\":\"m\",\"order_type\":\"2\",\"dateTimedata\":\"D\"}}",
                PayResult2Json.pay2Json(response));
    }

    /**
     * Reads printer bytes back as GB2312 text so they can be compared with plain strings.
     */
    private static String gb(byte[] bytes) {
        return new String(bytes, Charset.forName("GB2312"));
    }

    @Test
    public void printerDataEncodesTheReceiptFields() {
        PrinterDataUtils data = new PrinterDataUtils();
        // Fields stay null until getData fills them.
        assertNull(data.ExmerchantName);
        data.getData("测试商户", "60001215", "二维码支付", "ORD1", "2016/07/04 15:40:22", "12.50");
        assertEquals("测试商户", gb(data.ExmerchantNamedata));
        // The merchant number is not an argument, yet it comes out as "000000563".
        assertEquals("000000563", gb(data.ExmerchantNodata));
        assertEquals("60001215", gb(data.ExtrmmodNodata));
        // The amount gets an "RMB " prefix, and the remark is an empty byte array.
        assertEquals("RMB 12.50", gb(data.ExtradeAmountdata));
        assertArrayEquals(new byte[0], data.Exremarkdata);

        // A null terminal throws partway through. The merchant name is already replaced, while the
        // terminal and trade type keep their earlier values, so fields are written in order up to
        // the null.
        assertThrows(NullPointerException.class,
                () -> data.getData("新商户", null, "扫码支付", "ORD2", "2016/07/05 10:00:00", "1.00"));
        assertEquals("新商户", gb(data.ExmerchantNamedata));
        assertEquals("60001215", gb(data.ExtrmmodNodata));
        assertEquals("二维码支付", gb(data.ExtradeTypedata));
    }
}
