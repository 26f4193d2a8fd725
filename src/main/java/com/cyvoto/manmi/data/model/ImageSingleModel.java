package com.cyvoto.manmi.data.model;

/**
 * 画作精选中的单张图片（FourFeaturedModel.imageArray的元素，目前只用到个数）
 */
public class ImageSingleModel {
}
