/*
 * Packs a lesson-learning record into a byte packet and reads one back through ByteIO. array()
 * writes the fields in a fixed order and from() reads them in that same order, so the two must
 * change together. size() gives the buffer length that array() allocates. The number travels as an
 * 8-byte big integer parsed from hex, and the token fills whatever bytes are left at the end.
 */
package com.veltanix.remoteinstruction.body;

import com.edata.common.ByteIO;
import com.edata.common.Charsets;
import com.edata.common.contract.IPacket;

import java.math.BigInteger;
import java.util.Arrays;

public class LessionRequest implements IPacket {
    private String number;
    /**
     * array() writes this array at whatever length it holds, so it must stay 18 bytes to match the
     * 18 that from() reads.
     */
    private byte[] personNumber=new byte[18];//人员编号
    private long lessionNumber;//课程编号
    public byte[] lessionCode=new byte[5];//课目编码
    private GpsTime gpstime;//课目时间
    /**
     * Not derived from learnContent: the caller must set it to the content's UTF-8 byte length,
     * because from() reads exactly that many bytes. It is written as one unsigned byte.
     */
    private short learnContentSize;//学习内容长度
    private String learnContent;//学习内容
    private String token; //APP唯一标识，占用剩余全部字节

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public byte[] getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(byte[] personNumber) {
        this.personNumber = personNumber;
    }

    public long getLessionNumber() {
        return lessionNumber;
    }

    public void setLessionNumber(long lessionNumber) {
        this.lessionNumber = lessionNumber;
    }

    public byte[] getLessionCode() {
        return lessionCode;
    }

    public void setLessionCode(byte[] lessionCode) {
        this.lessionCode = lessionCode;
    }

    public GpsTime getGpstime() {
        return gpstime;
    }

    public void setGpstime(GpsTime gpstime) {
        this.gpstime = gpstime;
    }

    public short getLearnContentSize() {
        return learnContentSize;
    }

    public void setLearnContentSize(short learnContentSize) {
        this.learnContentSize = learnContentSize;
    }

    public String getLearnContent() {
        return learnContent;
    }

    public void setLearnContent(String learnContent) {
        this.learnContent = learnContent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public byte[] array() {
        ByteIO byteIO =new ByteIO(size());
        BigInteger bigInteger = new BigInteger(number,16);//转大数
        // Example: "0a1b" parses to 2587, giving bytes {0x0a, 0x1b}, which the padding below turns
        // into six zero bytes followed by 0a 1b.
        byte[] numberBytes = bigInteger.toByteArray();
        // A 9-byte result carries a sign byte ahead of the 8, which is dropped; shorter ones are
        // left-padded with zeros to 8.
        if(numberBytes.length>8){
            byteIO.put(Arrays.copyOfRange(numberBytes, numberBytes.length-8, numberBytes.length));
        }
        else{
            byteIO.put(new byte[8-numberBytes.length]);
            byteIO.put(numberBytes);
        }
        byteIO.put(personNumber);
        byteIO.putUint(lessionNumber);
        byteIO.put(gpstime.array());
        byteIO.put(lessionCode);
        byteIO.putUbyte(learnContentSize);
        byteIO.put(learnContent.getBytes(Charsets.UTF8));
        byteIO.put(token.getBytes());
        return byteIO.array();
    }
    @Override
    public void from(byte[] buffer) {
        ByteIO byteIO =new ByteIO(buffer);
        // Read as unsigned, so a leading byte of 0x80 or more gives back the hex array() wrote.
        number = new BigInteger(1, byteIO.getBytes(8)).toString(16);
        personNumber = byteIO.getBytes(18);
        lessionNumber = byteIO.getUint();
        gpstime = new GpsTime();
        gpstime.from(byteIO.getBytes(6));
        lessionCode = byteIO.getBytes(5);
        learnContentSize = byteIO.getUbyte();
        // A zero length leaves learnContent as it was (null on a fresh object) instead of an empty
        // string.
        if(learnContentSize>0){
            learnContent = new String(byteIO.getBytes(learnContentSize),Charsets.UTF8);
        }
        if(byteIO.hasRemaining()){
            token =new String(byteIO.getRemaining());
        }
    }

    @Override
    public int size() {
        // 42 is the fixed part: 8 number + 18 person + 4 lesson number + 6 time + 5 code + 1
        // content length. Only the UTF-8 content and the default-charset token vary.
        return 42+(learnContent==null?0:learnContent.getBytes(Charsets.UTF8).length)+(token==null?0:token.getBytes().length);
    }
}
