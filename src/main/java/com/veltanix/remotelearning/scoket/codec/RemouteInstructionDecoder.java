/*
 * Splits a byte stream into packets made of two 0x29 header bytes, a command byte, a two-byte
 * big-endian length and a body of that length. It emits each whole packet, header included, as a
 * byte array. CumulativeProtocolDecoder keeps unconsumed bytes between reads, so a partial packet
 * is rewound and retried when more data arrives.
 */
package com.veltanix.remotelearning.scoket.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class RemouteInstructionDecoder extends CumulativeProtocolDecoder {
    private int bufferSize;
    public RemouteInstructionDecoder(int bufferSize) {
        this.bufferSize=bufferSize;
    }

    @Override
    protected boolean doDecode(IoSession ioSession, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        in.mark(); //标记当前位置，以便reset
        IoBuffer buffer = IoBuffer.allocate(bufferSize); //设置最大字节数
        int headerBytes = 0; //已连续读到的0x29包头字节数
        boolean dispose = false;
//包格式：0x29 0x29 cmd len(2字节) body
        pack: while (true) {
            while (in.remaining() > 0) {
                byte tempByte = in.get();//读取一个字节
                if (tempByte == 0x29) { //如果是包头字节
                    headerBytes++;
                    buffer.put(tempByte);
                    if (headerBytes == 2) { //两个包头字节都已读到，开始解析包体
                        break;
                    } else {
                        continue pack; //继续查找第二个包头字节
                    }
                } else {
                    if (headerBytes == 1) {   //上一个是包头字节，但这个不是，清空后重新查找包头
                        buffer.clear();
                        headerBytes = 0;
                        continue pack;
                    } else {
                        continue pack; //不是包头字节，跳过
                    }
                }
            }
            // For example, 10 29 29 05 00 02 AA BB skips 10, reads command 05 and length 2, copies
            // AA BB and emits the seven bytes from the first 29 onward.
            int len = 0;
            if (in.remaining() > 0) {
                buffer.put(in.get());
            }
            if (in.remaining() > 0) {
                len = in.getUnsignedShort();
                buffer.putUnsignedShort(len);
            }
            //包体是否已完整读取
            int flag = 0;
            while (in.remaining() > 0) {

                // With fewer than len bytes left, the else branch copies them one by one until the
                // input is empty, and the reset below rewinds it.
                if ((in.limit() - in.position()) >= len) { //判断剩下位数是否满足拆包长度
                    for (int i = 0; i < len; i++) {
                        buffer.put(in.get());
                    }
                    flag = 1;
                    break;
                } else {
                    buffer.put(in.get());
                }
            }
            if(flag==1){
                break;
            }
            // The input ran out before a header or a full body was read, so returning false makes
            // MINA wait for more data.
            in.reset(); //回到刚开始标记的位置
            return false;
        }
        buffer.flip();
        byte[] dst = new byte[buffer.limit()];
        buffer.get(dst);
        out.write(dst);
        // Returning true makes CumulativeProtocolDecoder call again for a following packet;
        // dispose is always false here.
        return in.remaining() > 0?true:dispose;//如果有剩余数据，则再次进行解析
    }
}
