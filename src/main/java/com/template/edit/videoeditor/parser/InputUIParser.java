/*
 * Turns a template's list of input descriptions into UI components. Each input's type string picks
 * a component class and a handler. parseInputs then wires every created component to the shared
 * resource path, task listener, fragment, extra data and media picker. Handlers are built lazily
 * and cached in fields, so all components of one type made by the same parser share one handler
 * instance. Types it does not know are logged and left out of the result.
 */
package com.template.edit.videoeditor.parser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.template.edit.videoeditor.component.BaseComponent;
import com.template.edit.videoeditor.component.ComponentListener;
import com.template.edit.videoeditor.component.CameraEffectComponent;
import com.template.edit.videoeditor.component.DropdownInputComponent;
import com.template.edit.videoeditor.component.FileCopyInputHandler;
import com.template.edit.videoeditor.component.ImageInputComponent;
import com.template.edit.videoeditor.component.InputCameraHandler;
import com.template.edit.videoeditor.component.InputCameraHandler2;
import com.template.edit.videoeditor.component.InputImageComponent;
import com.template.edit.videoeditor.component.InputImageComponent2;
import com.template.edit.videoeditor.component.InputImageHandler;
import com.template.edit.videoeditor.component.InputLyricComponent;
import com.template.edit.videoeditor.component.InputLyricFileComponent;
import com.template.edit.videoeditor.component.InputMultiImageHandler;
import com.template.edit.videoeditor.component.InputMultiVideoHandler;
import com.template.edit.videoeditor.component.InputMusicComponent;
import com.template.edit.videoeditor.component.InputMusicHandler;
import com.template.edit.videoeditor.component.InputOpenCameraComponent;
import com.template.edit.videoeditor.component.InputSmartVideoHandler;
import com.template.edit.videoeditor.component.InputStringComponent;
import com.template.edit.videoeditor.component.InputStringHandler;
import com.template.edit.videoeditor.component.InputTTSHandler;
import com.template.edit.videoeditor.component.InputVideoComponent;
import com.template.edit.videoeditor.component.MediaInputComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent;
import com.template.edit.videoeditor.component.MultiImageInputComponent2;
import com.template.edit.videoeditor.component.MultiResourceInput;
import com.template.edit.videoeditor.component.VideoSourceComponent;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputUIParser {

    /**
     * The fragment is set on every component; the context builds both components and handlers.
     */
    private Fragment fragment;
    private Context  context;

    /**
     * Lazily filled handler caches, one per input type, living as long as this parser; each is
     * built with the resource path of the first call that needs it.
     */
    private InputStringHandler       stringInput      = null;
    private InputLyricFileComponent  lyricInput       = null;
    private InputImageHandler        imageInput       = null;
    private InputMultiImageHandler   multiImageInput  = null;
    private InputMusicHandler        musicInput       = null;
    private InputVideoComponent      inputVideo      = null;
    private VideoSourceComponent     videoInput       = null;
    private InputMultiVideoHandler   multiVideoInput  = null;
    private InputSmartVideoHandler   smartVideoInput  = null;
    private InputCameraHandler       cameraInput      = null;
    private InputCameraHandler2      cameraInput2     = null;
    private InputImageComponent2     segmentImageInput = null;

    /**
     * Only stores both references; no handler or component is built until parseInputs runs.
     */
    public InputUIParser(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Returns components in the order of inputList, skipping inputs whose type is unknown, so the
     * result may be shorter than the input list; an empty inputList gives an empty list.
     */
    public List<BaseComponent> parseInputs(@NonNull List<InputBean> inputList, @NonNull ViewGroup parent,
                                                  @NonNull IMediaPicker picker, @NonNull String inputResourcePath,
                                                  @NonNull ComponentListener pendingTask,
                                                  Map<String, Object> extraData) {
        //创建不了的input先不要创建
        List<BaseComponent> list = new ArrayList<>();
        for (int i = 0; i < inputList.size(); i++) {
            InputBean inputBean = inputList.get(i);
            // Position is the index in inputList, not in the returned list: for types string, foo,
            // image, the result holds two components and the image one has position 2.
            final BaseComponent input = createInputByType(inputBean.type, parent, inputResourcePath, i);
            if (input != null) {
                // All of these setters run on each created component before it is added, so
                // callers receive components already linked to the picker, fragment and pending
                // task; extraData is passed through even when null.
                input.setInputResourcePath(inputResourcePath);
                input.setPendingTask(pendingTask);
                input.setInputBean(inputBean);
                input.setFragment(fragment);
                input.setExtraData(extraData);
                input.setMediaPicker(picker);
                list.add(input);
            } else {
                // The skipped input leaves no placeholder, so later components' list indexes shift
                // down by one while their position values do not.
                MLog.info("InputUIParser", "parse input == null");
            }
        }
        return list;
    }


    /**
     * Matches the type case-insensitively against a fixed set of names; a null or unmatched type
     * reaches the final branch and returns null. Each component gets the listener that handles its
     * type.
     */
    private BaseComponent createInputByType(String inputType, @NonNull ViewGroup parent, @NonNull String inputResourcePath, int position) {
        MLog.info("InputUIParser", "createInputComponentByType type=%s, inputResourcePath=%s", inputType, inputResourcePath);
        BaseComponent input;
        // The string component's listener is the cached string handler, which has a TTS handler
        // set as its next one.
        if ("string".equalsIgnoreCase(inputType)) {
            input = new InputStringComponent(context, parent, position);
            input.setListener(stringHandler(inputResourcePath));
        } else if ("lyric".equalsIgnoreCase(inputType)) {
            input = new InputLyricComponent(context, parent, position);
            input.setListener(lyricHandler(inputResourcePath));
        } else if ("image".equalsIgnoreCase(inputType)) {
            input = new InputImageComponent(context, parent, position);
            input.setListener(imageHandler(inputResourcePath));
        } else if ("multi_image".equalsIgnoreCase(inputType)) {

            // multi_image gets its own cached handler, distinct from the single image handler.
            input = new MultiImageInputComponent(context, parent, position);
            input.setListener(multiImageHandler(inputResourcePath));
        } else if ("effect".equalsIgnoreCase(inputType)) {
            input = new DropdownInputComponent(context, parent, position);
            input.setListener(new FileCopyInputHandler(context, inputResourcePath));
        } else if ("video".equalsIgnoreCase(inputType)) {
            input = new MediaInputComponent(context, parent, position);
            input.setListener(videoHandler(inputResourcePath));
        } else if ("multi_video".equalsIgnoreCase(inputType)) {
            input = new MultiImageInputComponent2(context, parent, position);
            input.setListener(multiVideoHandler(inputResourcePath));
        } else if ("music".equalsIgnoreCase(inputType)) {
            input = new InputMusicComponent(context, parent, position);
            input.setListener(musicHandler(inputResourcePath));
        } else if ("camera".equalsIgnoreCase(inputType)) {
            input = new CameraEffectComponent(context, parent, position);
            input.setListener(cameraHandler(inputResourcePath));
        } else if ("open_camera".equalsIgnoreCase(inputType)) {
            input = new InputOpenCameraComponent(context, parent, position);
            input.setListener(cameraHandler2(inputResourcePath));
        } else if ("smart_video".equalsIgnoreCase(inputType)) {
            input = new MultiResourceInput(context, parent, position);
            input.setListener(smartVideoHandler(inputResourcePath));
        } else if ("segment_image".equalsIgnoreCase(inputType)) {
            input = new ImageInputComponent(context, parent, position);
            input.setListener(segmentImageHandler(inputResourcePath));
        } else {
            MLog.w("InputUIParser", "createInputComponentByType: 不支持的类型" + inputType);
            input = null;
        }

        return input;
    }

    /**
     * Builds the string handler once and chains a TTS handler behind it; later calls return the
     * same chain without rebuilding it, even if inputResourcePath differs.
     */
    private InputStringHandler stringHandler(@NonNull String inputResourcePath) {
        if (stringInput == null) {
            stringInput = new InputStringHandler(context, inputResourcePath);

            // The TTS handler shares the string handler's resource path and is reachable only
            // through setNext, not through a field.
            InputTTSHandler input = new InputTTSHandler(context, inputResourcePath);
            stringInput.setNext(input);
        }
        return stringInput;
    }

    /**
     * Same caching pattern as every getter below: the first call creates the instance with its
     * inputResourcePath, and later calls with another path still return that first instance.
     */
    private InputLyricFileComponent lyricHandler(@NonNull String inputResourcePath) {
        if (lyricInput == null) {
            lyricInput = new InputLyricFileComponent(context, inputResourcePath);
        }
        return lyricInput;
    }

    private InputImageHandler imageHandler(@NonNull String inputResourcePath) {
        if (imageInput == null) {
            imageInput = new InputImageHandler(context, inputResourcePath);
        }
        return imageInput;
    }

    private InputMultiImageHandler multiImageHandler(@NonNull String inputResourcePath) {
        if (multiImageInput == null) {
            multiImageInput = new InputMultiImageHandler(context, inputResourcePath);
        }
        return multiImageInput;
    }

    private InputMusicHandler musicHandler(@NonNull String inputResourcePath) {
        if (musicInput == null) {
            musicInput = new InputMusicHandler(context, inputResourcePath);
        }
        return musicInput;
    }

    /**
     * Serves as the listener for every video component created by this parser.
     */
    private VideoSourceComponent videoHandler(@NonNull String inputResourcePath) {
        if (videoInput == null) {
            videoInput = new VideoSourceComponent(context, inputResourcePath);
        }
        return videoInput;
    }

    private InputCameraHandler cameraHandler(@NonNull String inputResourcePath) {
        if (cameraInput == null) {
            cameraInput = new InputCameraHandler(context, inputResourcePath);
        }
        return cameraInput;
    }

    private InputCameraHandler2 cameraHandler2(@NonNull String inputResourcePath) {
        if (cameraInput2 == null) {
            cameraInput2 = new InputCameraHandler2(context, inputResourcePath);
        }
        return cameraInput2;
    }

    private InputMultiVideoHandler multiVideoHandler(@NonNull String inputResourcePath) {
        if (multiVideoInput == null) {
            multiVideoInput = new InputMultiVideoHandler(context, inputResourcePath);
        }
        return multiVideoInput;
    }

    private InputSmartVideoHandler smartVideoHandler(@NonNull String inputResourcePath) {
        if (smartVideoInput == null) {
            smartVideoInput = new InputSmartVideoHandler(context, inputResourcePath);
        }
        return smartVideoInput;
    }

    /**
     * The cached InputImageComponent2 is the listener for segment_image components, while
     * ImageInputComponent is the view.
     */
    private InputImageComponent2 segmentImageHandler(@NonNull String inputResourcePath) {
        if (segmentImageInput == null) {
            segmentImageInput = new InputImageComponent2(context, inputResourcePath);
        }
        return segmentImageInput;
    }
}
