/*
 * Carries the JSON reply of the forwarding endpoint that HttpProxyImpl.parseProxyResponse reads:
 * the relayed response data and header strings, plus a nested result status.
 */
package net.rallaro;

public class ProxyResponse {
    public String proxyResponseData;
    public String proxyResponseHeader;
    public ResultStatus result;

    public String getProxyResponseData() {
        return proxyResponseData;
    }

    public String getProxyResponseHeader() {
        return proxyResponseHeader;
    }

    public ResultStatus getResult() {
        return result;
    }

    public void setProxyResponseData(String proxyResponseData) {
        this.proxyResponseData = proxyResponseData;
    }

    public void setProxyResponseHeader(String proxyResponseHeader) {
        this.proxyResponseHeader = proxyResponseHeader;
    }

    public void setResult(ResultStatus result) {
        this.result = result;
    }

    /**
     * HttpProxyImpl reads only code and detail. code is compared to SUCCESS ignoring case, and
     * detail becomes the error message on failure.
     */
    public class ResultStatus {
        public String code;
        public String detail;
        public String message;

        public String getCode() {
            return code;
        }

        public String getDetail() {
            return detail;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
