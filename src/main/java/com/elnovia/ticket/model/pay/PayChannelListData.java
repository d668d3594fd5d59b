/*
 * Groups the settings for six payment channels, one object per channel type, each read and
 * replaced through its own getter and setter. A channel that was never set reads as null, so
 * callers must check for null before calling getDescript on it.
 */
package com.elnovia.ticket.model.pay;

public class PayChannelListData
{
  
  private WxPay wxpay;
  private AliPay alipay;
  /**
   * Holds a JDPay even though the field is named chinaebank; likewise cmbpay holds a ZSPay and
   * icbcbank an ICBCPay.
   */
  private JDPay chinaebank;
  private QianBaoPay qianBao;
  private ZSPay cmbpay;
  private ICBCPay icbcbank;
  
  public AliPay getAlipay()
  {
    return alipay;
  }
  public JDPay getChinaebank()
  {
    return chinaebank;
  }
  public ZSPay getCmbpay()
  {
    return cmbpay;
  }
  public ICBCPay getIcbcbank()
  {
    return icbcbank;
  }
   
  public QianBaoPay getQianBao()
  {
    return qianBao;
  }
  
  public WxPay getWxpay()
  {
    return wxpay;
  }
  
  public void setAlipay(AliPay alipay)
  {
    this.alipay = alipay;
  }
  public void setChinaebank(JDPay chinaebank)
  {
    this.chinaebank = chinaebank;
  }
  public void setCmbpay(ZSPay cmbpay)
  {
    this.cmbpay = cmbpay;
  }
  public void setIcbcbank(ICBCPay icbcbank)
  {
    this.icbcbank = icbcbank;
  }
  
  public void setQianBao(QianBaoPay qianBao)
  {
    this.qianBao = qianBao;
  }
  
  public void setWxpay(WxPay wxpay)
  {
    this.wxpay = wxpay;
  }
}
