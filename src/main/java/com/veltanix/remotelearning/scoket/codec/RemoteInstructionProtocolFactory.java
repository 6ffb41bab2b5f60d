/*
 * Supplies MINA's codec filter with one decoder, sized by the constructor's bufferSize, and one
 * encoder. Both are created once per factory and returned for every session, so all sessions share
 * the same two instances.
 */
package com.veltanix.remotelearning.scoket.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class RemoteInstructionProtocolFactory implements ProtocolCodecFactory {

    /**
     * 协议解析类
     */
    private  RemouteInstructionDecoder decoder=null;
    /**
     * 编码类
     */
    private RemouteInstructionEncoder encoder=new RemouteInstructionEncoder();


    /**
     * bufferSize becomes the capacity of the buffer the decoder allocates for each packet it
     * assembles.
     */
    public RemoteInstructionProtocolFactory(int bufferSize) {
      decoder=new RemouteInstructionDecoder(bufferSize);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
        return decoder;
    }
}
