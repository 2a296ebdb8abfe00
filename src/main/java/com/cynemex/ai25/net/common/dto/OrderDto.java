package com.cynemex.ai25.net.common.dto;

import com.cynemex.ai25.net.BaseDto;

/**
 * Password reset by the order number of a purchase.
 */
public class OrderDto extends BaseDto {
    public String orderNo;
    public String password;

    public OrderDto(String orderNo, String password) {
        this.orderNo = orderNo;
        this.password = password;
    }
}
