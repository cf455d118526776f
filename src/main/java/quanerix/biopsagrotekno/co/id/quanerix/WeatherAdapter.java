/*
 * Turns a list of WeatherData forecast entries into RecyclerView rows, each showing the entry's
 * date, time, weather icon and description. onCreateViewHolder inflates a row and records the
 * parent's context. onBindViewHolder uses that stored context to load the icon image, so binding
 * relies on at least one holder having been created first.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.WeatherHolder> {

    private ArrayList<WeatherData> weatherDataList;
    Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show up
     * only after the adapter is notified.
     */
    public WeatherAdapter(ArrayList<WeatherData> weatherData) {
        weatherDataList = weatherData;
    }

    @Override
    public WeatherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false);
        context = parent.getContext();
        return new WeatherHolder(view);
    }

    @Override
    public void onBindViewHolder(WeatherHolder holder, int position) {
        try {
            WeatherData Data = weatherDataList.get(position);
            // getDate() holds seconds, and multiplying by 1000L turns them into the milliseconds
            // Date expects. The arithmetic is done in long, so large timestamps cannot overflow
            // int.
            long utcTimestamp = Data.getDate() * 1000L;
            Date date = new Date(utcTimestamp);

            SimpleDateFormat Dateformat = new SimpleDateFormat("dd-MM-yyyy");
            Dateformat.setTimeZone(TimeZone.getDefault());
            String dateText = Dateformat.format(date);

            SimpleDateFormat Timeformat = new SimpleDateFormat("HH:mm");
            Timeformat.setTimeZone(TimeZone.getDefault());
            String timeText = Timeformat.format(date);

            holder.tvDate.setText(dateText);
            holder.tvTime.setText(timeText);
            // The entry's icon code is placed into the service's image path to fetch the
            // double-size icon.
            String imgURL = "https://openweathermap.org/img/wn/" + Data.getIcon() + "@2x.png";

            Glide.with(context).load(imgURL).into(holder.ivIcon);
            holder.tvDescription.setText(Data.getWeatherDesc());

        } catch (Exception e) {
            // A failure while binding is only logged, so that row's views keep whatever they
            // showed before.
            Log.e("YO: ", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return weatherDataList.size();
    }

    public class WeatherHolder extends RecyclerView.ViewHolder {

        public TextView tvDate;
        public TextView tvTime;
        public ImageView ivIcon;
        public TextView tvDescription;


        public WeatherHolder(View view) {
            super(view);

            tvDate = view.findViewById(R.id.weatherDate);
            tvTime = view.findViewById(R.id.weatherTime);
            ivIcon = view.findViewById(R.id.weatherIcon);
            tvDescription = view.findViewById(R.id.weatherDescription);

        }
    }
}
