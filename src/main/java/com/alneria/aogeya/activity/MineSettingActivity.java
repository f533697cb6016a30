/*
 * Shows the settings screen: it works out how many megabytes sit in a cache folder on external
 * storage, shows that with two decimals, and on confirmation deletes the folder recursively and
 * shows zero again. The `size` field is shared state. `initCacheSize` sets it in `initUI`, the
 * clear-cache tap reads it to choose between a toast and the confirmation dialog, and the dialog
 * callback resets it to 0. Other taps open the about page, address management or an exit dialog.
 * The clear-cache listener uses `sureDialog`, which is built in `initUI`.
 */
package com.alneria.aogeya.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.view.ExitDialog;
import com.alneria.aogeya.view.SureDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 我的页面 设置
 */
public class MineSettingActivity extends MyBaseActivity {

    /**
     * Cache size in megabytes, summed by getDirSize; 0 means nothing to clear.
     */
    private double size;
    private SureDialog sureDialog;
    private AlertDialog dialog;

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_setting));
        aQuery.id(R.id.head_divider).invisible();
//      获取我们应用的缓存文件大小
        initCacheSize();
        // The pattern always gives two decimals and at least one integer digit: 3.14159 shows as
        // "3.14", 0.5 as "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        aQuery.id(R.id.tv_cache).text(df.format(size) + "M");
        // Runs only after the user confirms. Setting size to 0 makes the next tap on the clear row
        // show the nothing-to-clear toast instead of this dialog.
        sureDialog = new SureDialog(this, "是否清除缓存", new Callback() {
            @Override
            public void onClick(int pos) {
                clearMyCache();
                size = 0;
                aQuery.id(R.id.tv_cache).text("0.00M");
            }
        });

    }

    private void clearMyCache() {
        // Same path as initCacheSize; keep both in step, or the size shown will not match what
        // gets deleted.
        File dir = new File(Environment.getExternalStorageDirectory(), "rcl/cache/");
        deleteDir(dir);
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * non-empty directory. The first failure returns false at once and leaves the rest in place. A
     * plain file skips the loop and is deleted directly, and the root folder itself is removed
     * too.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    private void initCacheSize() {
        File file = new File(Environment.getExternalStorageDirectory(), "rcl/cache/");
        size = getDirSize(file);
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     * @param file file
     * @return size
     */
    public static double getDirSize(File file) {
        // Only regular files add to the total (length / 1024 / 1024); directories add nothing of
        // their own. A 1,572,864-byte file counts as 1.5. A missing path returns 0 after printing
        // a message.
        double size = 0;
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File f : children)
                    size += getDirSize(f);
            } else {
                // 计算大小
                double length = file.length();
                // 转换单位为M
                size = length /1024 / 1024;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
    }


    @Override
    protected void initListener() {
        aQuery.id(R.id.tv_guanyu_min).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关于我们跳至H5页面展示
                Intent intent = new Intent(MineSettingActivity.this, AboutUsActivity.class);
                // The page address is passed under the extra key "url".
                intent.putExtra("url", "https://api.shop.example//h5/distributor/about.html");
                startActivity(intent);
            }
        });
        aQuery.id(R.id.tv_min_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到管理地址页面
                startActivity(new Intent(getApplicationContext(), AddressMagagerActivity.class));
            }
        });
        aQuery.id(R.id.tv_exit_app).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitDialog exitDialog = new ExitDialog(MineSettingActivity.this);
                exitDialog.show();
            }
        });
        aQuery.id(R.id.tv_clear_cachely).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exact compare with 0 works because size is the literal 0 after a clear, when
                // the folder is missing, or when it holds only empty files.
                if (size == 0d) {
                    Toast.makeText(MineSettingActivity.this, R.string.alias_nothing_clear, Toast.LENGTH_SHORT).show();
                } else {
                    sureDialog.show();
                }
            }
        });

    }


}
