/*
 * Swing text document that upper-cases every insert and caps its content at 63 characters, cutting
 * off the part of an insert beyond the limit.
 */
package com.fenvevo.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UpperCharDocument extends PlainDocument{
	
 
	private static final long serialVersionUID = 9214223613924983449L;
	
	private int maxLength = 63 ;

	@Override
	public void insertString(int offset,String str,AttributeSet a) throws BadLocationException {
		if(str == null){  
            return;  
        }
		
		boolean flag = true ;
		StringBuffer s = new StringBuffer() ;
		char[] c = str.toCharArray() ;
		int length = c.length ;
		// 超出最大长度时截断，已满则不插入
		if((length+getLength())<=maxLength){
			s.append(str);
		} else{
			if(getLength()<maxLength){
				// Example: with 60 characters present, inserting "abcde" keeps "abc" and stores
				// "ABC".
				for(int i=0; i<maxLength-getLength();i++){
					s.append(c[i]);
				}
			} else{
				flag = false ;
			}
		}
		
		if(flag){
			super.insertString(offset, s.toString().toUpperCase(), a);  
		}
	}

}
