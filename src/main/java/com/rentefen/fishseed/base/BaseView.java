package com.rentefen.fishseed.base;

/**
 * MVP中View层接口的基接口，各页面的View接口继承它
 */
public interface BaseView {
}
