package com.drarotia.pricessdemo.hotupdate;

/**
 * Declaration order sets the order of ordinal() and values(), so reordering changes both.
 */
enum HotUpdateStep{
    GET_GAMEVER, /* 获取游戏版本信息 */
    GET_LOCALVER,/* 获取本地版本信息 */
    GET_PATCH,   /* 下载补全包 */
    UNZIP_PATCH, /* 打开补全包 */
    GET_ZIP,     /* 下载zip文件 */
    UNZIP,       /* 解压文件 */
    TEST_CRC,    /* crc测试 */
    UPDATE_FILE, /* 装载文件 */

    CLEAR_FILE,  /* 清理过渡文件 */
    END,
}
