/*
 * Wraps a byte array as BaseData, storing the given array reference itself.
 */
package cn.telvato.sknews;

public class ByteArrayData extends BaseData{
    public byte[] data ;

    public ByteArrayData(byte[] bytes){
        data = bytes ;
    }
}
