/*
 * Encrypts and decrypts strings with DES, taking the key from the first eight bytes of a key
 * string. setKey must be called before any encryption or decryption, because it builds the shared
 * encrypt and decrypt Cipher objects from the current key; until then both are null. Plain text is
 * UTF-8 encoded, encrypted and written out as hexadecimal, and decryption reverses those steps.
 */
package com.fenvevo.util.common;

import com.fenvevo.remotectrl.MD5;
import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherDES { 
    
    private String keyStr="" ;    
    private Cipher encryptCipher = null;    
    private Cipher decryptCipher = null;    
       
    //初始化密码对象
    private void initCipher()
    {
    	// This registers the SunJCE provider so Cipher.getInstance can find DES. initCipher runs
    	// again on every setKey call.
    	Security.addProvider(new SunJCE());
        Key key=null;    
        try {    
            // keyStr.getBytes uses the platform default charset, unlike the UTF-8 used for the
            // data.
            key = getKey(keyStr.getBytes());    
            // With SunJCE, plain DES defaults to ECB mode with PKCS5 padding, so ciphertext is a
            // multiple of 8 bytes. For example, 5 plain bytes become 8, and 8 plain bytes become
            // 16.
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);    
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);    
        } catch (Exception e) {    
            // Errors are only printed here. Any cipher not yet initialised keeps its previous
            // value.
            e.printStackTrace();     
        }    
            
    }
    
    private Key getKey(byte[] arrBTmp) throws Exception {    
        //创建一个空的八字节数组（默认值为零)    
        byte[] arrB = new byte[8];
        //将原始字节数组转换为八字节    
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {    
            arrB[i] = arrBTmp[i];    
        }    
        //生成密钥    
        Key key = new SecretKeySpec(arrB, "DES");
        return key;    
    }  
    
    //加密字节数组
    private byte[] encrypt(byte[] arrB) throws Exception {     
        return encryptCipher.doFinal(arrB);    
    }
    
    //解密字节数组  
    private byte[] decrypt(byte[] arrB) throws Exception {     
        return decryptCipher.doFinal(arrB);    
    }
    
    //加密String明文输入,十六进制密文输出  
    public String encryptStrToHex(String strMing) {
        String strXing="";
       byte[] arrB=null;    
       try {      
           arrB=encrypt(strMing.getBytes("UTF-8"));  
       } catch (Exception e) {    
           // Any failure, including a call made before setKey, surfaces as an
           // IllegalStateException with the cause attached.
           throw new IllegalStateException("encrypt failed", e);    
       }    
       for(int i=0;i<arrB.length;i++)
       {
    	   // Each cipher byte is appended in the hex form produced by MD5.byteHEX. decryptHexToStr
    	   // reads the text back two characters per byte.
    	   strXing+=MD5.byteHEX(arrB[i]);
       }
       return strXing;
    }  
    
    //解密 十六进制密文输入,String明文输出  
    public String decryptHexToStr(String strMi) {    
       // Characters are read in pairs, so an odd trailing character is ignored. For example, 0aff
       // gives the bytes 10 and -1, because 255 wraps when cast to byte.
       byte[] arrB = new byte[strMi.length()/2];    
       for(int i=0;i<strMi.length()/2;i++)
       {
    	   arrB[i]=(byte)Integer.parseInt(strMi.substring(i*2,i*2+2), 16);
       }    
       String strMingMi="";
       try {      
    	   byte[] arrMi=decrypt(arrB);
           strMingMi = new String(arrMi,"UTF-8");  
       } catch (Exception e) {    
           // Bad padding, a wrong key or a call made before setKey all surface as an
           // IllegalArgumentException.
           throw new IllegalArgumentException("decrypt failed", e);    
       }    
       return strMingMi;    
    }

	public void setKey(String keyStr) {
		// Changing the key rebuilds both ciphers immediately through initCipher.
		this.keyStr=keyStr;
		//重新initCipher 添加key
		initCipher();
	}

	public String getKey() {
		return keyStr;
	}  
    
    public static void main(String[] args) {    
        String strMi="";
        String str="";
        String keyStr="<DES_KEY>";
        try {
            CipherDES des = new CipherDES();    
            // The key is set only when it is unset or different. The same check before decrypting
            // keeps the round trip on one key.
            if("".equals(des.getKey()) || !keyStr.equals(des.getKey()))
        	{
        		des.setKey(keyStr);
        	}
            strMi = des.encryptStrToHex("<PASSWORD>");    
            System.out.println(strMi);    
            //解密    
            System.out.println("-------------");
            if("".equals(des.getKey()) || !keyStr.equals(des.getKey()))
        	{
        		des.setKey(keyStr);
        	}
            String strMingMi=des.decryptHexToStr(strMi);
            System.out.println(strMingMi);    
        } catch (Exception e) {    
            e.printStackTrace();    
        }       
    }    
}
