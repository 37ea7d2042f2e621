package de.sollanix.code42.model;

import de.sollanix.code42.api.Executable;

import java.io.Serializable;

/**
 * A base class for everything that is executable in a QSR file. Holds the 'code' field shared by
 * derived classes. The script type is not resolved here, so getType() returns null.
 * 
 */
public abstract class ExecutableBase implements Executable, Serializable {

    private static final long serialVersionUID = 1L;
    private String code = null;
    
    public ExecutableBase(String code) {
        setCode(code);
    }
    
    /**
     * Only the exact, case-sensitive text "BSH" maps to a type. Anything else returns null,
     * including "bsh", an empty string and null.
     */
    public static Type toType(String typeText) {
        if("BSH".equals(typeText))
            return Type.BSH;
        
        return null;
    }
    
    @Override
    public String getType() {
        return null;
    }
    
    @Override
    public String getCode() {
        return code;
    }
    
    @Override
    public void setCode(String code) {
        this.code = code;
    }

}
