package model;

/** A user-API answer: the HTTP status, the server's result code and message. */
public class ResultResponse {
    public int status;
    public int resultCode;
    public String resultMsg;

    public ResultResponse() {
    }

    public ResultResponse(int status, int resultCode) {
        this.status = status;
        this.resultCode = resultCode;
    }
}
