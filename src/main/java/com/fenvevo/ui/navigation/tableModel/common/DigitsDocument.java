/*
 * A text document that accepts only decimal digits up to a maximum length, which defaults to 5
 * when none is given or a non-positive one is given.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DigitsDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private int maxLength;

    public DigitsDocument()
    {
            maxLength = 5;
    }

    public DigitsDocument(int maxLength)
    {
            if(maxLength > 0)
                    this.maxLength = maxLength;
            else
                    this.maxLength = 5;
    }
    
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
            if(str == null)
                    return;
            boolean allDigits = true;
            boolean hasRoom = true;
            StringBuffer stringbuffer = new StringBuffer("");
            char chars[] = str.toCharArray();
            // A string that fits whole is inserted only if every character is a digit, so one
            // stray character rejects all of it.
            if(chars.length + getLength() <= maxLength)
            {
                    for(int i = 0; i < chars.length; i++)
                            if(!Character.isDigit(chars[i]))
                            {
                                    allDigits = false;
                                    break;
                            }

                    if(allDigits)
                            stringbuffer.append(str);
            } else
            if(getLength() < maxLength)
            {
                    // When the text does not fit but room is left, only the first maxLength -
                    // getLength() characters are checked and kept. For example, with maxLength 5
                    // and "123" present, pasting "4567" inserts "45", while pasting "4a67" inserts
                    // nothing.
                    for(int j = 0; j < maxLength - getLength(); j++)
                    {
                            if(!Character.isDigit(chars[j]))
                            {
                                    allDigits = false;
                                    break;
                            }
                            stringbuffer.append(chars[j]);
                    }

            } else
            {
                    // A full document rejects any further input.
                    hasRoom = false;
            }
            if(hasRoom && allDigits)
                    super.insertString(offs, stringbuffer.toString(), a);
    }
}
