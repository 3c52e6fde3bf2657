package com.transsion.gamead.proguard;

/**
 * 描述：占位符接口/
 * *
 * <p>Description: Place holder interface.</p>
 */
public interface PlaceholderInterface {
}
