package com.wellebex.armo.quote;

/**
 * The addressing part of a quote request or reply: its function id and the security it is about.
 */
public class CodeType {
    private int functionId;
    private CodeInfo codeInfo;

    public CodeType() {
    }

    public CodeType(int functionId, CodeInfo codeInfo) {
        this.functionId = functionId;
        this.codeInfo = codeInfo;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }
}
