/*
 * A view that is filled with data of type I, returns data of type O and validates its contents
 * through checkout.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;

public interface OscarView<I, O> {

    public void setData(I data) throws OscarException;

    public O getData() throws OscarException;

    public boolean checkout() throws InvalidDataException;

}
