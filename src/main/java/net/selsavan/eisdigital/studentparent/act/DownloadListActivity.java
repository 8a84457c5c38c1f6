/*
 * Shows a paged list of study material: uploaded files and, when topic-based study material is
 * enabled for the institution, LMS labels, fetched from one of two REST endpoints. onCreate reads
 * the selected label and batch from the intent, builds the views, and then loads the first page.
 * Swipe refresh, the search button and load-more all go through loadDownloadItems, which builds a
 * request from the shared start offset and the search text and runs an AsyncTask. Each task's
 * onPostExecute either replaces allListData or appends to it, and CustomAdapter renders each row
 * by its runtime class. A download tap goes through the storage permission check, and
 * onRequestPermissionsResult resumes the download stored in uploadBatchDataDTO.
 */
package net.selsavan.eisdigital.studentparent.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.lms.dto.LmsSearchResponse;
import com.selsavan.stud.dto.UploadBatchDataDTO;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Implements the permission callback so the result of the write-storage request comes back to
 * onRequestPermissionsResult, which finishes a pending download.
 */
public class DownloadListActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String LOG_TAG = "EISDIG_DwnldListAct";

    //constants
    final int noOfRecords = 20;

    //others
    Context context;
    /**
     * Batch passed in the intent under "batch". It may be null, and its id is sent as batchId only
     * when present. It is also handed on when a label row opens a nested list.
     */
    Batch selectedBatch;
    /**
     * Item whose download was last requested. It is kept so a download that waited for the storage
     * permission can run once onRequestPermissionsResult reports a grant.
     */
    UploadBatchDataDTO uploadBatchDataDTO;
    /**
     * Label whose contents this screen lists, from the intent extra "selectedLmsDto". It is null
     * at the top level; otherwise its id is sent as superLabelId and it fills the header.
     */
    LmsLabelDtoRest selectedLmsDto;
    UtilityService utilityService;
    DownloadDataService downloadDataService;
    InstFormConfigDao instFormConfigDao;
    PhotoFullPopupWindow photoFullPopupWindow;
    /**
     * Read once in initComponents from the institution's LMS config. It chooses the endpoint in
     * loadDownloadItems and, in showHideSearchView, whether the search bar can ever appear.
     */
    boolean allowStudyMaterialTopicBased=false;

    //main comp
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Footer that shows load-more progress and the record count; the adapter and both tasks toggle
     * it.
     */
    LoadMoreOptions loadMoreOptions;
    ListView listView;
    EditText etSearch;
    LinearLayout layoutSelectedLabels, layoutSearchLabel;
    ImageView ivSelectedLabelImage;
    PermissionUtility permissionUtility;
    /**
     * Set only in onCreateOptionsMenu, which may run after the first load starts, so every use
     * checks it for null.
     */
    MenuItem searchMenuItem;

    /**
     * Offset of the next page. 0 means a fresh load that replaces the list. Any other value
     * appends to it (see each fetch task's isLoadMore).
     */
    int start = 0;
    /**
     * Backing list for the adapter and source of the next offset. A fresh load replaces the
     * reference and installs a new adapter over it. A load-more appends to the same list the
     * adapter holds, so notifyDataSetChanged sees the new rows.
     */
    List allListData = new ArrayList();


    /**
     * The intent extras are read before initComponents because it fills the header from
     * selectedLmsDto. initComponents must run before the first load, because loadDownloadItems
     * reads etSearch and the topic-based flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        context= this;
        UtilityService.secureToRecordAndScreenshot(this,getWindow());
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        selectedLmsDto = (LmsLabelDtoRest) getIntent().getSerializableExtra("selectedLmsDto");
        selectedBatch = (Batch) getIntent().getSerializableExtra("batch");
        initComponents();
        // Initial fetch as a fresh page at offset 0.
        onSwipeRefresh();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
    }


    /**
     * Binds the views, creates the helper services and reads the topic-based flag. When a label
     * was passed, it fills the header with the label's thumbnail, name and parent names; otherwise
     * the header is hidden.
     */
    private void initComponents() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context,swipeRefreshLayout);

        loadMoreOptions = new LoadMoreOptions(context);

        listView = (ListView) findViewById(R.id.listViewDownloadItems);
        layoutSelectedLabels = (LinearLayout) findViewById(R.id.layoutSelectedLabels);
        ivSelectedLabelImage = (ImageView) findViewById(R.id.ivSelectedLabelImage);
        etSearch = (EditText) findViewById(R.id.etSearch);
        layoutSearchLabel = (LinearLayout) findViewById(R.id.layoutSearchLabel);
        permissionUtility = new PermissionUtility(context);
        downloadDataService = new DownloadDataService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        utilityService = new UtilityService(context);
        // The config lookup is keyed by the institution id stored in preferences.
        allowStudyMaterialTopicBased = instFormConfigDao.getConfigBoolean(ConfigPropName.allow_study_material_topic_based, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
        //setup selected lms dto data
        if (selectedLmsDto != null) {
            ivSelectedLabelImage = findViewById(R.id.ivSelectedLabelImage);
            if (selectedLmsDto.getThumbnailPath() != null) {
                // Thumbnail URL is the upload access base, then "/", then the label's thumbnail
                // path; without a path the image view is removed.
                String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + selectedLmsDto.getThumbnailPath();
                UtilityService.setPictureToImageViewByURL(context, ivSelectedLabelImage, imgUrl, UtilityService.DefImageType.CIRCLE);
            } else
                ivSelectedLabelImage.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.selectedLabelName)).setText(selectedLmsDto.getLabelName());
            TextView tvSelectedLabelParentName = (TextView) findViewById(R.id.selectedLabelParentName);
            // The parent-name line is hidden when the label has no super label names.
            if (StringUtility.isNotEmpty(selectedLmsDto.getSuperLabelNames())) {
                tvSelectedLabelParentName.setText(selectedLmsDto.getSuperLabelNames());
            } else
                tvSelectedLabelParentName.setVisibility(View.GONE);
            layoutSelectedLabels.setVisibility(View.VISIBLE);
        } else {
            //hide selectedlabel layout
            layoutSelectedLabels.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting the offset to 0 makes the coming response replace the list instead of appending.
     * The null view avoids a second reset in loadDownloadItems.
     */
    private void onSwipeRefresh() {
        start = 0;
        loadDownloadItems(null);
    }

    /**
     * freeText is sent only when the search box is non-empty, and batchId only when a batch with
     * an id was passed. superLabelId is only sent on the topic-based endpoint. A search from the
     * button (view given) starts at the first page.
     */
    public void loadDownloadItems(View view) {
        if (view != null) start = 0;
        Map reqParam = new HashMap();
        if (StringUtility.isNotEmpty(etSearch.getText().toString())) {
            reqParam.put("freeText", etSearch.getText().toString());
        }
        if (selectedBatch != null && selectedBatch.getBatchId() != null)
            reqParam.put("batchId", selectedBatch.getBatchId().toString());
        // start is stored as an Integer, which the tasks' isLoadMore compares with Integer 0.
        // Example: the first page sends start=0 and replaces the list; after 20 rows, loadMoreData
        // sends start=20 and the response is appended. Both "noOfRows" and "limit" carry the page
        // size of 20.
        reqParam.put("start", start);
        reqParam.put("noOfRows", noOfRecords);
        reqParam.put("limit", noOfRecords);
        // With the topic-based flag set, the label search endpoint is used and can return
        // sub-labels; otherwise the plain batch upload list is requested.
        if(allowStudyMaterialTopicBased) {
            if (selectedLmsDto != null && selectedLmsDto.getLmsLabelId() != null) {
                reqParam.put("superLabelId", selectedLmsDto.getLmsLabelId());
            }
            new FetchDownloadItemsByLmsLabel(reqParam).execute();
        }else{
           new FetchDownloadItemsByBatch(reqParam).execute();
        }
    }

    /**
     * The next offset is the number of rows already held. For example, after two full pages of 20,
     * start becomes 40. The View parameter is not used.
     */
    public void loadMoreData(View view) {
        loadMoreOptions.showLoadMoreProgress(true);
        start = allListData.size();
        loadDownloadItems(null);
    }

    /**
     * Only WRITE_STORAGE_REQUEST is handled. An empty grantResults array is treated like a denial,
     * and a grant downloads the item saved by handleDownloadCall.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtility.WRITE_STORAGE_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadDataService.download(uploadBatchDataDTO.getUploadPath(), uploadBatchDataDTO.getFileName(), uploadBatchDataDTO.getDescription());
                } else {
                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * After the menu is inflated, the search bar starts hidden, which makes the search action
     * visible unless topic-based mode is off.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_student_download, menu);
        searchMenuItem = menu.findItem(R.id.action_search_download_items);
        showHideSearchView(false);
        return true;
    }

    /**
     * The search action opens the search bar and hides itself until the bar is hidden again. Home
     * acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search_download_items:
                searchMenuItem = item;
                showHideSearchView(true);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the search request to searchShareDataLabels. The response may hold sub-labels, uploads
     * or both, and they are merged into one list with labels first.
     */
    public class FetchDownloadItemsByLmsLabel extends AsyncTask<Void, Void, String> {
        Map<String, Object> reqParam;

        public FetchDownloadItemsByLmsLabel(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        // The page kind comes from this request's own offset, so a refresh meanwhile does not
        // turn a late page into a fresh list.
        private boolean isLoadMore() {
            return !Integer.valueOf(0).equals(reqParam.get("start"));
        }

        @Override
        protected void onPreExecute() {
            // A load-more shows the footer spinner; a fresh load shows the swipe-refresh spinner.
            if (isLoadMore())
                loadMoreOptions.showLoadMoreProgress(true);
            else
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = UrlHelper.getEisUrl(context) + "/rest/student/searchShareDataLabels";
            // Runs off the main thread. onPostExecute tests the returned string with
            // HttpUtil.hasError and, on error, shows the string itself as the message.
            String responseDto = HttpUtil.send(context, url, "post", reqParam, PrefHelper.get(context).getAccessToken());
            return responseDto;
        }

        @Override
        protected void onPostExecute(String responseDto) {
            try {
                // Both spinners and the load-more footer are cleared whichever one was shown. The
                // adapter shows the footer again when the last row is drawn.
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.showLoadMoreProgress(false);
                loadMoreOptions.hideLoadMoreLayout();

                // On error, a load-more keeps the current rows and only shows a toast, while a
                // fresh load replaces the list content with a not-found view.
                if (HttpUtil.hasError(responseDto)) {
                    if (isLoadMore())
                        Toast.makeText(context, responseDto, Toast.LENGTH_SHORT).show();
                    else
                        CommonService.addRecordNotFoundView(context, listView, responseDto, "Failed to load records");
                    // The search bar is shown after a failure so the criteria can be changed and
                    // sent again.
                    showHideSearchView(true);
                } else {
                    LmsSearchResponse dto = (LmsSearchResponse) JsonUtil.jsonToObject(responseDto, LmsSearchResponse.class);
                    // The page counts as non-empty when either list has entries; only when both
                    // are null or empty does the no-records path run.
                    if (dto != null && ((dto.getLmsLabelDtoRestList() != null && !dto.getLmsLabelDtoRestList().isEmpty())
                            || (dto.getUploadBatchDataDtoList() != null && !dto.getUploadBatchDataDtoList().isEmpty()))) {
                        List data = new ArrayList();
                        if (dto.getLmsLabelDtoRestList() != null && !dto.getLmsLabelDtoRestList().isEmpty())
                            data.addAll(dto.getLmsLabelDtoRestList());
                        if (dto.getUploadBatchDataDtoList() != null && !dto.getUploadBatchDataDtoList().isEmpty())
                            data.addAll(dto.getUploadBatchDataDtoList());


                        // Appending to the list the current adapter already holds.
                        if (isLoadMore()) {//condition to add new records to old list
                            allListData.addAll(data);
                            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        } else {
                            // A fresh page swaps in a new list and a new adapter, dropping any
                            // earlier rows.
                            allListData = data;
                            CustomAdapter customAdapter = new CustomAdapter(allListData);
                            listView.setAdapter(customAdapter);
                        }
                        loadMoreOptions.setFooterMsgLimit(noOfRecords, allListData.size(), 0);
                        // Results hide the search bar, while an error or an empty result shows it.
                        showHideSearchView(false);
                    } else {
                        if (isLoadMore())
                            Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                        else
                            CommonService.addRecordNotFoundView(context, listView, "Records not found, related to search criteria", "Records not available");
                        showHideSearchView(true);
                    }
                }
            } catch (Exception e) {
                // Covers JSON parsing and view failures and reports them the same way as an HTTP
                // error, split by load-more versus fresh load.
                Log.e(LOG_TAG, "" + e);

                if (isLoadMore())
                    Toast.makeText(context, "Failed to Load more", Toast.LENGTH_SHORT).show();
                else
                    CommonService.addRecordNotFoundView(context, listView, e.getMessage(), "Failed to load records");
                showHideSearchView(true);
            }
        }
    }

    /**
     * Posts to listUploadBatchData, whose response is parsed as a plain list of uploads with no
     * labels. Unlike the label task, it never changes the search bar.
     */
    public class FetchDownloadItemsByBatch extends AsyncTask<Void, Void, String> {
        Map<String, Object> reqParam;

        public FetchDownloadItemsByBatch(Map<String, Object> reqParam) {
            this.reqParam = reqParam;
        }

        // The page kind comes from this request's own offset, so a refresh meanwhile does not
        // turn a late page into a fresh list.
        private boolean isLoadMore() {
            return !Integer.valueOf(0).equals(reqParam.get("start"));
        }

        @Override
        protected void onPreExecute() {
            if (isLoadMore())
                loadMoreOptions.showLoadMoreProgress(true);
            else
                swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = UrlHelper.getEisUrl(context) + "/rest/student/listUploadBatchData";
            String responseDto = HttpUtil.send(context, url, "post", reqParam, PrefHelper.get(context).getAccessToken());

            return responseDto;
        }

        @Override
        protected void onPostExecute(String responseDto) {
            try {
                swipeRefreshLayout.setRefreshing(false);
                loadMoreOptions.showLoadMoreProgress(false);
                loadMoreOptions.hideLoadMoreLayout();
                if (HttpUtil.hasError(responseDto)) {
                    if (isLoadMore())
                        Toast.makeText(context, responseDto, Toast.LENGTH_SHORT).show();
                    else
                        CommonService.addRecordNotFoundView(context, listView, responseDto, "Sorry! Having trouble finding records");
                } else {
                    // A null or empty parse result takes the no-records branch, which for a fresh
                    // load shows the batch-specific empty message.
                    List dtoList = JsonUtil.jsonToList(responseDto, UploadBatchDataDTO.class);
                    if (dtoList != null && dtoList.size() > 0) {
                        if (isLoadMore()) {//condition to add new records to old list
                            allListData.addAll(dtoList);
                            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                        } else {
                            allListData = dtoList;
                            CustomAdapter customAdapter = new CustomAdapter(allListData);
                            listView.setAdapter(customAdapter);
                        }
                        loadMoreOptions.setFooterMsgLimit(noOfRecords, allListData.size(), 0);
                    } else {
                        if (isLoadMore())
                            Toast.makeText(context, "No more records available", Toast.LENGTH_SHORT).show();
                        else
                            CommonService.addRecordNotFoundView(context, listView, "There are no records available for your batch.", "Record not available");
                    }
                }
            } catch (Throwable e) {
                // Catches Throwable, not just Exception, so any failure in building the rows still
                // ends in a message instead of leaving the list unchanged silently.
                Log.e(LOG_TAG, "" + e);
                if (isLoadMore())
                    Toast.makeText(context, "Failed to load more", Toast.LENGTH_SHORT).show();
                else
                    CommonService.addRecordNotFoundView(context, listView, "Unable to load data, please try again.\n ERROR: " + e.getMessage(), "Sorry! Having trouble finding records");
            }
        }
    }

    /**
     * A resource id of -1 is passed because getView inflates its own layouts. items is the same
     * list object as allListData at the time the adapter was created.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        private final List items;
        LayoutInflater inflater;

        public CustomAdapter(@NonNull List objects) {
            super(context, -1, objects);
            this.items = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Drawing the last row scrolls to it and shows the load-more footer, and drawing any
            // other row hides it. The footer therefore appears while the end of the list is being
            // rendered.
            if (position == items.size() - 1) {
                listView.smoothScrollToPosition(position);
                loadMoreOptions.showLoadMoreLayout(true);
            } else {
                loadMoreOptions.hideLoadMoreLayout();
            }
            
            Object obj = items.get(position);

            // The row layout is chosen by the item's class: uploads get a download row, labels get
            // a label row, and anything else becomes an empty View.
            if (obj instanceof UploadBatchDataDTO) {
                UploadBatchDataDTO dto = (UploadBatchDataDTO) obj;
                return getDownloadDataView(dto, inflater);
            }else if (obj instanceof LmsLabelDtoRest) {
                LmsLabelDtoRest dto = (LmsLabelDtoRest) obj;
                return getLabelView(dto, inflater);
            }else {
                return new View(context);
            }
        }
    }

    /**
     * One listener serves both the download button and the whole row, and the view id decides the
     * action.
     */
    class CustomOnClickListener implements View.OnClickListener {
        UploadBatchDataDTO dto;

        public CustomOnClickListener(UploadBatchDataDTO dto) {
            this.dto = dto;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageButtonDownload:
                    handleDownloadCall(dto);
                    break;
                case R.id.downloadItemLayout:
                    // A row tap downloads directly when the description is null or blank and a
                    // file exists; otherwise it opens the full-view dialog. Example: description "
                    // " with file "a.pdf" downloads, while a null description with no file reaches
                    // fullViewDialog, which returns without showing anything.
                    if ((dto.getDescription() == null || StringUtility.isEmpty(dto.getDescription().trim())) && StringUtility.isNotEmpty(dto.getFileName())) {
                        handleDownloadCall(dto);
                    } else {
                        fullViewDialog(dto);
                    }
                    break;
            }
        }
    }

    void handleDownloadCall(UploadBatchDataDTO dto) {
        // The item is saved before the permission check so onRequestPermissionsResult can download
        // it if the grant arrives later. When permission is not yet granted, nothing more happens
        // here.
        uploadBatchDataDTO = dto;
        if (permissionUtility.isWriteStorageGranted()) {
            downloadDataService.download(dto.getUploadPath(), dto.getFileName(), dto.getDescription());
        }
    }

    /**
     * Shows the full description in a dialog and does nothing when the description is empty. The
     * download icon is hidden when the item has no file name.
     */
    private void fullViewDialog(UploadBatchDataDTO dto) {
        if(StringUtility.isEmpty(dto.getDescription())){
            return;
        }
        LayoutInflater nInflater = LayoutInflater.from(context);
        View mainView = nInflater.inflate(R.layout.layout_upload_data_fullview, null, false);
        ImageView imgDownload = mainView.findViewById(R.id.imgDownload);
        if (StringUtility.isEmpty(dto.getFileName())) {
            imgDownload.setVisibility(View.GONE);
        }
        ((TextView) mainView.findViewById(R.id.textView)).setText(dto.getDescription());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mainView)
                .setPositiveButton("Close", null);

        // The icon starts the download without closing the dialog.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDownloadCall(dto);
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the Close button is the on-screen way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        // The button color is set in the show listener because AlertDialog returns its buttons
        // only once the dialog is built and shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * Builds one upload row: a file-type icon, the topic, the batch and date, an optional
     * description, and a download or view action chosen from the item's flags.
     */
    private View getDownloadDataView(UploadBatchDataDTO dto, LayoutInflater nInflater) {
        View view = nInflater.inflate(R.layout.download_list_item_layout, null, false);
        ImageView ivDataThumbnail = view.findViewById(R.id.ivDataThumbnail);
        TextView tvDownloadFirstLine = view.findViewById(R.id.firstLine);
        TextView tvDownloadSecondLine = view.findViewById(R.id.secondLine);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        View imgBtnMultiChoice = view.findViewById(R.id.imgBtnMultiChoice);
        ImageView imageButtonDownload = view.findViewById(R.id.imageButtonDownload);
        imgBtnMultiChoice.setVisibility(View.GONE);

        // The thumbnail icon is chosen from the extension of the upload path.
        ivDataThumbnail.setImageDrawable(utilityService.getImageDrawableByExtention(dto.getUploadPath()));
        tvDownloadFirstLine.setText(dto.getTopic());
        // With a batch name the second line reads "batch, date", for example "B1, " followed by
        // the date; without one it shows only the date.
        if (StringUtility.isNotEmpty(dto.getBatch())) {
            tvDownloadSecondLine.setText(dto.getBatch() + ", " + dto.getDate() );
        }else {
            tvDownloadSecondLine.setText(dto.getDate());
        }
        if (StringUtility.isEmpty(dto.getDescription())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(dto.getDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }

        // With no file name, the download button is hidden and the row gets no click listener
        // either.
        if(StringUtility.isEmpty(dto.getFileName())){
            imageButtonDownload.setVisibility(View.GONE);
        }else {
            boolean isPdfImageFile = UtilityService.isImageOrPDF(dto.getUploadPath());
            // Only items explicitly marked not downloadable that are an image or a PDF get the eye
            // icon and open in-app. A null flag, or a marked item of another type, falls through
            // to the download path.
            if (dto.getNotDownloadable() != null && dto.getNotDownloadable() && isPdfImageFile) {
                imageButtonDownload.setImageResource(R.drawable.ic_eye_16);
                imageButtonDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String downloadUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getUploadPath();
                        // The PDF viewer is chosen when the URL ends in "pdf", ignoring case; any
                        // other viewable file opens in the photo popup.
                        if (downloadUrl.toLowerCase().endsWith("pdf")) {
                            AppNavigator.stud.showPdf(context, downloadUrl);
                        } else {
                            photoFullPopupWindow = new PhotoFullPopupWindow(context, view, downloadUrl, null, null);
                        }
                    }
                });
                // A tap on the row does the same as the eye button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String downloadUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getUploadPath();
                        if (downloadUrl.toLowerCase().endsWith("pdf")) {
                            AppNavigator.stud.showPdf(context, downloadUrl);
                        } else {
                            photoFullPopupWindow = new PhotoFullPopupWindow(context, view, downloadUrl, null, null);
                        }
                    }
                });
            } else {
                // Both the button and the row share CustomOnClickListener, which branches on the
                // clicked view's id.
                imageButtonDownload.setOnClickListener(new CustomOnClickListener(dto));
                view.setOnClickListener(new CustomOnClickListener(dto));
            }
        }
        return view;
    }

    /**
     * Builds a label row with an optional thumbnail and parent names. A tap opens a nested list
     * for that label through AppNavigator.stud.openDownloads, carrying the current batch.
     */
    private View getLabelView(LmsLabelDtoRest dto, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_lms_label, null, false);
        ImageView ivLabelThumbnail = view.findViewById(R.id.ivLabelThumbnail);
        if (StringUtility.isNotEmpty(dto.getThumbnailPath())) {
            String imgUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath();
            UtilityService.setPictureToImageViewByURL(context, ivLabelThumbnail, imgUrl, UtilityService.DefImageType.CIRCLE);
        } else
            ivLabelThumbnail.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvLabelName)).setText(dto.getLabelName());
        TextView tvLabelParent = (TextView) view.findViewById(R.id.tvLabelParent);
        if (StringUtility.isNotEmpty(dto.getSuperLabelNames())) {
            tvLabelParent.setText(dto.getSuperLabelNames());
        } else {
            tvLabelParent.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.stud.openDownloads(context, dto, selectedBatch);
            }
        });
        return view;
    }

    /**
     * Showing the bar hides the search action, focuses the field and raises the keyboard; hiding
     * does the reverse.
     */
    private void showHideSearchView(boolean show) {
        if (show) {
            layoutSearchLabel.setVisibility(View.VISIBLE);
            if (searchMenuItem != null)
                searchMenuItem.setVisible(false);
            etSearch.requestFocus();
            UtilityService.showKeyboard(context, true);
        } else {
            etSearch.requestFocus();
            if (searchMenuItem != null)
                searchMenuItem.setVisible(true);
            UtilityService.showKeyboard(context, false);
            layoutSearchLabel.setVisibility(View.GONE);
        }

        // When topic-based mode is off, this overrides either branch: the bar and the search
        // action are always hidden, so the batch endpoint never offers search.
        if(!allowStudyMaterialTopicBased) {
            layoutSearchLabel.setVisibility(View.GONE);
            if (searchMenuItem != null)
                searchMenuItem.setVisible(false);
        }
    }
}
