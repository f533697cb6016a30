// Stands in for citypickerview's com.lljjcoder.citypickerview.widget.CityPicker (not served by any registry):
// a dialog with province / city / district lists over a small built-in table; only what NewAddressActivity calls.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    /** Provinces split by '|', a province's cities after '>' split by ';', a city's districts after ':' as name + 6-digit code. */
    private static final String DATA =
            "北京市>北京市:东城区110101,西城区110102,朝阳区110105,海淀区110108|"
            + "上海市>上海市:黄浦区310101,徐汇区310104,浦东新区310115|"
            + "江苏省>南京市:玄武区320102,鼓楼区320106;苏州市:吴中区320506,姑苏区320508|"
            + "浙江省>杭州市:上城区330102,西湖区330106;宁波市:海曙区330203,鄞州区330212|"
            + "广东省>广州市:荔湾区440103,越秀区440104,海珠区440105,天河区440106;"
            + "深圳市:罗湖区440303,福田区440304,南山区440305,宝安区440306";

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    private final Builder b;
    private final Dialog dialog;
    private final ListView provinces, cities, districts;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        b = builder;
        Context ctx = b.context;
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = barText("取消", b.cancelTextColor, 0);
        TextView title = barText(b.title, "#000000", 1);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定", b.confirmTextColor, 0);
        bar.addView(cancel);
        bar.addView(title);
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(ctx);
        provinces = list(lists);
        cities = list(lists);
        districts = list(lists);
        root.addView(lists);
        dialog.setContentView(root);

        provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(cities, names(cityParts(position)), null);
                fill(districts, names(districtParts(position, 0)), null);
            }
        });
        cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(districts, names(districtParts(provinces.getCheckedItemPosition(), position)), null);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int p = provinces.getCheckedItemPosition(), c = cities.getCheckedItemPosition();
                String d = districtParts(p, c)[districts.getCheckedItemPosition()];
                if (listener != null) {
                    listener.onSelected(names(DATA.split("\\|")).get(p), names(cityParts(p)).get(c),
                            d.substring(0, d.length() - 6), d.substring(d.length() - 6));
                }
            }
        });

        int p = fill(provinces, names(DATA.split("\\|")), b.province);
        int c = fill(cities, names(cityParts(p)), b.city);
        fill(districts, names(districtParts(p, c)), b.district);
    }

    private static String[] cityParts(int province) {
        return DATA.split("\\|")[province].split(">")[1].split(";");
    }

    private static String[] districtParts(int province, int city) {
        return cityParts(province)[city].split(":")[1].split(",");
    }

    /** The names of table entries: a province before '>', a city before ':', a district without its code. */
    private static List<String> names(String[] parts) {
        List<String> names = new ArrayList<>();
        for (String s : parts) {
            int end = s.indexOf('>') >= 0 ? s.indexOf('>') : s.indexOf(':');
            names.add(end >= 0 ? s.substring(0, end) : s.substring(0, s.length() - 6));
        }
        return names;
    }

    /** Shows the names in the list and checks the one named (or the first); returns the checked position. */
    private int fill(ListView list, List<String> names, String checked) {
        list.setAdapter(new ArrayAdapter<String>(b.context, android.R.layout.simple_list_item_activated_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(b.textSize);
                tv.setTextColor(b.textColor);
                tv.setPadding(b.itemPadding, b.itemPadding, b.itemPadding, b.itemPadding);
                return tv;
            }
        });
        int pos = Math.max(0, names.indexOf(checked));
        list.setItemChecked(pos, true);
        list.setSelection(pos);
        return pos;
    }

    private ListView list(LinearLayout parent) {
        ListView list = new ListView(b.context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        float itemHeight = (b.textSize + 10) * b.context.getResources().getDisplayMetrics().scaledDensity + 2 * b.itemPadding;
        parent.addView(list, new LinearLayout.LayoutParams(0, (int) (itemHeight * b.visibleItemsCount), 1));
        return list;
    }

    private TextView barText(String text, String color, float weight) {
        TextView tv = new TextView(b.context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(16);
        tv.setPadding(24, 24, 24, 24);
        tv.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private int textSize, textColor, visibleItemsCount, itemPadding;
        private String title, titleBackgroundColor, confirmTextColor, cancelTextColor, province, city, district;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** The lists here do not wrap around and always show the districts, so these flags have nothing to set. */
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
