// Stand-in for the hs SDK's bidding result bean (not part of the plug-in).
package com.cloud.hisavana.sdk.data.bean.response;

import com.cloud.tornetra.sdk.common.constant.Constants;

public class BidInfo {
    private Double price;
    private String codeSeatId;
    private Long adCreativeId;
    private String biddingToken;
    private Constants.CURRENCY currency;

    public void setPrice(Double price) { this.price = price; }
    public void setCodeSeatId(String codeSeatId) { this.codeSeatId = codeSeatId; }
    public void setAdCreativeId(Long adCreativeId) { this.adCreativeId = adCreativeId; }
    public void setBiddingToken(String biddingToken) { this.biddingToken = biddingToken; }
    public void setCurrency(Constants.CURRENCY currency) { this.currency = currency; }
}
